/*
 * Closes the session's lock listener when run.
 */
package Viewer.Session;

class ReloadTask implements Runnable {
  final ViewerSession session;
  
  ReloadTask(ViewerSession session) {
    this.session = session;
  }
  
  @Override
  public void run() {
    session.lockListener.close();
  }
}
