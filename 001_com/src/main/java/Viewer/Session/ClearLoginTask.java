/*
 * Clears the session's tracked session id by setting it to null when run.
 */
package Viewer.Session;

class ClearLoginTask implements Runnable {
  final ViewerSession session;
  
  ClearLoginTask(ViewerSession session) {
    this.session = session;
  }
  
  @Override
  public void run() {
    session.sessionIdTracker.setSessionId(null);
  }
}
