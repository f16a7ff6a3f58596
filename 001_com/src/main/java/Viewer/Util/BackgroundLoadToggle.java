/*
 * Realtime listener that pauses image cache updating while realtime activity is active and resumes
 * it when activity ends.
 */
package Viewer.Util;

import Viewer.Load.ImageCacheUpdater;

class BackgroundLoadToggle implements RealtimeListener
{
   final DataSourceManager owner;

   BackgroundLoadToggle(DataSourceManager owner)
   {
      this.owner = owner;
   }

   @Override
   public void onRealtimeChanged(boolean activeNow)
   {
      ImageCacheUpdater.setPaused(activeNow);
   }
}
