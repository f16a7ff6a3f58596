/*
 * Swing action that closes a viewer frame by dispatching WINDOW_CLOSING to it, so the frame's
 * close listeners and default close operation run.
 */
package Viewer.Gui.Mainframe;

import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;

class CloseWindowAction extends AbstractAction {
   final ViewerFrame frame;

   CloseWindowAction(ViewerFrame frame) {
      this.frame = frame;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
   }
}
