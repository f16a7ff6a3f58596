/*
 * Window listener that turns a close request on an image frame into hideFrame. The frame is hidden
 * with its bounds saved instead of being closed.
 */
package Viewer.Gui.Mainframe;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class FrameCloseListener extends WindowAdapter {

    final BaseImageFrame frame;

    FrameCloseListener(BaseImageFrame frame) {
        this.frame = frame;
    }

    @Override
    public void windowClosing(WindowEvent e) {
      frame.hideFrame();
    }
}
