/*
 * Logs failures reported by the background task scheduler through the default debug manager. When
 * the scheduler's own thread dies, the latest viewer session also gets a major internal
 * notification.
 */
package Viewer.Gui.Mainframe;

import Notification.NotificationType;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.backgroundthread.BackgroundTask;
import com.syrobex.tools.lib.backgroundthread.BackgroundThreadExceptionHandler;

import Viewer.Session.SessionManager;
import Viewer.Session.ViewerSession;

class BackgroundTaskExceptionHandler implements BackgroundThreadExceptionHandler {
   @Override
   public void reportThreadExit(Throwable exception) {
      DebugManager.getDefault().printException("IVBackgroundTaskScheduler thread terminated", exception);

      ViewerSession session = SessionManager.getInstance().getLatestSession();
      // With no session open, the failure is only logged and no notification is shown.
      if (session == null) {
         return;
      }

      session.getNotifier().notifyMajor("BackgroundTaskScheduler's BackgroundThread died: " + exception, NotificationType.INTERNAL, "IV_20");
   }

   @Override
   public void reportTaskException(BackgroundTask task, Throwable exception) {
      DebugManager.getDefault().printException("Error trying to execute background task " + task.getId(), exception);
   }
}
