/*
 * When run, shows a message in the frame's status bar; it is queued through invokeLater by the
 * launch handler, and a null frame makes it do nothing.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;

final class StatusMessageTask implements Runnable {
   final ViewingFrame frame;
   final String message;

   StatusMessageTask(ViewingFrame frame, String message) {
      this.frame = frame;
      this.message = message;
   }

   @Override
   public void run() {
      if(this.frame != null) {
         this.frame.getStatusBar().setMessage(this.message);
      }

   }
}
