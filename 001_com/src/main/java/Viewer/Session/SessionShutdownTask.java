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
   * Stops the series refresh timer, the image tracker and the tomosynthesis listeners before the
   * shared task window is hidden; the offline retriever's timer and pending archive retrievals
   * stop last. The task window is hidden only when this is the last session.
   */
  @Override
  public void run() {
    session.stopSeriesManager();
    session.seriesImageTracker.dispose();
    session.listenerRegistry.uninstall();

    if (ViewerTaskManager.isInitialized() && SessionManager.getInstance().getSessionCount() == 1) {
      ViewerTaskManager.getWindow().setVisible(false);
    }

    session.eventDispatcher.removeListener(EventObject.class, ExceptionDispatcher.getInstance());
    if (session.offlineRetriever != null) {
      session.offlineRetriever.stop();
    }
    if (session.archiveRetriever != null) {
      session.archiveRetriever.reset();
    }
  }
}
