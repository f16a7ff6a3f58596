/*
 * Installs the session's listener registry when run, calling install again on each run.
 */
package Viewer.Session;

class ComponentStartTask implements Runnable {
  final ViewerSession session;
  
  ComponentStartTask(ViewerSession session) {
    this.session = session;
  }
  
  @Override
  public void run() {
    session.listenerRegistry.install();
  }
}
