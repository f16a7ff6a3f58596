/*
 * Runnable that shows the viewer's fatal error dialog when run.
 */
package Viewer.Gui.Mainframe;

final class ViewerStarter implements Runnable {
   @Override
   public void run() {
      CViewer.showFatalErrorDialog();
   }
}
