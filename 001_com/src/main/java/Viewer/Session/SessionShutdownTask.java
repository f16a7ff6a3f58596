package Viewer.Session;

import Viewer.Util.ExceptionDispatcher;

import com.syrobex.viewer.taskmanagement.ViewerTaskManager;

import java.util.EventObject;

class SessionShutdownTask implements Runnable {
  
  final ViewerSession session;
  
  SessionShutdownTask(ViewerSession session) {
    this.session = session;
  }
  
  /**
   * Stops timers and components before the shared task window is hidden. The task window is hidden
   * only when this is the last session.
   */
  @Override
  public void run() {
    session.stopRefreshTimers();
    session.clearSessionState();
    session.componentLifecycle.stop();
    session.shutdownTasks.shutdown();

    if (ViewerTaskManager.isInitialized() && SessionManager.getInstance().getSessionCount() == 1) {
      ViewerTaskManager.getWindow().setVisible(false);
    }

    session.eventDispatcher.removeListener(EventObject.class, ExceptionDispatcher.getInstance());
    if (session.refreshTask != null) {
      session.refreshTask.stop();
    }
    if (session.backgroundTask != null) {
      session.backgroundTask.cancel();
    }
  }
}
