/*
 * Runnable that shows the frame's warning confirm dialog with the stored message and title;
 * BaseViewerFrame posts it to the AWT event queue.
 */
package Viewer.Gui.Mainframe;

class ShowDialogTask implements Runnable {
   private final Object msg;
   private final String title;
   private final BaseViewerFrame frame;
   
   public ShowDialogTask(BaseViewerFrame frame, Object msg, String title) {
      this.frame = frame;
      this.msg = msg;
      this.title = title;
   }

   @Override
   public void run() {
      frame.showConfirmDialog(msg, title);
   }
}
