/*
 * Closes the session's notifier when run, and does nothing if the session has no notifier.
 */
package Viewer.Session;

class CloseWindowTask implements Runnable {
  final ViewerSession session;
  
  CloseWindowTask(ViewerSession session) {
    this.session = session;
  }
  
  @Override
  public void run() {
    if (session.notifier != null) {
      session.notifier.close();
    }
  }
}
