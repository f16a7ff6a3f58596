/*
 * Runs a wrapped callback and then, in a finally block, drops the series view reference taken by
 * SeriesLoadListener.loadSeries, so the reference is released even if the callback throws.
 */
package Viewer.Gui.Mainframe;

import MelvaVo.Series2;

class ReleaseAfterRunTask implements Runnable {
   private final Runnable callback;
   private final Series2 series;
   private final SeriesLoadListener listener;

   public ReleaseAfterRunTask(SeriesLoadListener listener, Runnable runnable, Series2 series) {
      this.listener = listener;
      this.callback = runnable;
      this.series = series;
   }

   @Override
   public void run() {
      try {
         callback.run();
      } finally {
         series.removeViewReference();
      }
   }
}
