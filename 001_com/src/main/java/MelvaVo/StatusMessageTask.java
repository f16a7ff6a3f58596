package MelvaVo;

import Viewer.Gui.Mainframe.ViewerFrame2;

final class StatusMessageTask implements Runnable {
   final ViewerFrame2 frame;
   final String message;

   StatusMessageTask(ViewerFrame2 frame, String message) {
      this.frame = frame;
      this.message = message;
   }

   @Override
   public void run() {
      // A null frame makes this task do nothing.
      if(this.frame != null) {
         this.frame.getStatusBar().setMessage(this.message);
      }

   }
}
