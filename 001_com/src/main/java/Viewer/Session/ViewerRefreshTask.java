/*
 * Shuts down the session's dataset loader when run.
 */
package Viewer.Session;

class ViewerRefreshTask implements Runnable {
  final ViewerSession session;
  
  ViewerRefreshTask(ViewerSession session) {
    this.session = session;
  }
  
  @Override
  public void run() {
    session.datasetLoader.shutdown();
  }
}
