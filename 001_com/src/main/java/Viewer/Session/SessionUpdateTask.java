/*
 * Disposes the session's components when run.
 */
package Viewer.Session;

class SessionUpdateTask implements Runnable {
  final ViewerSession session;
  
  SessionUpdateTask(ViewerSession session) {
    this.session = session;
  }
  
  @Override
  public void run() {
    session.disposeSessionComponents();
  }
}
