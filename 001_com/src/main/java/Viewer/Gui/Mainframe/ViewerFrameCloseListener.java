/*
 * Routes the window-closing event of one viewing frame to a FrameActionHandler's closeWindow.
 * ViewingFrame.initFrame installs it with the same handler that sets the default close operation.
 */
package Viewer.Gui.Mainframe;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ViewerFrameCloseListener extends WindowAdapter {
    final Viewer.Handler.FrameActionHandler closeHandler;
    final ViewingFrame frame;

    ViewerFrameCloseListener(ViewingFrame owner, Viewer.Handler.FrameActionHandler handler) {
        super();
        frame = owner;
        closeHandler = handler;
    }

    @Override
    public void windowClosing(WindowEvent event) {
        closeHandler.closeWindow(frame);
    }
}
