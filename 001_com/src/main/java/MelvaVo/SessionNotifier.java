/*
 * Delivers one message to each session in a list through CentralErrorReporter: logSilentMessage
 * when asWarning is set, logMessage otherwise. SeriesSetErrorManager.notifySessions creates it and
 * passes it to EventQueueUtilities.invokeNowOrLater.
 */
package MelvaVo;

import Viewer.Session.ViewerSession;

import java.util.Iterator;
import java.util.List;

final class SessionNotifier implements Runnable {
   final List sessions;
   final boolean asWarning;
   final String message;

   SessionNotifier(List sessions, boolean asWarning, String message) {
      this.sessions = sessions;
      this.asWarning = asWarning;
      this.message = message;
   }

   @Override
   public void run() {
      Iterator iterator = this.sessions.iterator();

      while(iterator.hasNext()) {
         ViewerSession session = (ViewerSession)iterator.next();
         if(this.asWarning) {
            CentralErrorReporter.getInstance().logSilentMessage(session, this.message);
         } else {
            CentralErrorReporter.getInstance().logMessage(session, this.message);
         }
      }

   }
}
