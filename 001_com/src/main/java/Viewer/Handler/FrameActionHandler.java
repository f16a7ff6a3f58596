/*
 * Base for handlers that open and close viewer frames. The constructor registers this handler
 * under NEW-WINDOW on the given frame and keeps the one menu item built for it. When an action
 * fires, the frame is taken from the event, not from the constructor. Subclasses supply how frames
 * are created and opened, and the frame limit.
 */
package Viewer.Handler;

import MelvaVo.ActionUtil;
import MelvaVo.ScalableMenuItem;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.ViewerSession;

import java.awt.event.ActionEvent;

/**
 * Abstract superclass handling the new window and close window actions of viewer frames.
 */
public abstract class FrameActionHandler extends AbstractActionHandler {

    private ScalableMenuItem newWindowAction;

    protected FrameActionHandler(ViewingFrame frame) {
        createNewWindowAction(frame);
    }

    private void createNewWindowAction(ViewingFrame frame) {
        newWindowAction = new ScalableMenuItem(frame.getOrCreateAction("NEW-WINDOW", this));
    }

    public ScalableMenuItem getNewWindowAction() {
        return newWindowAction;
    }

    @Override
    public void executeAction(ActionEvent e) {
        String cmd = e.getActionCommand();
        ViewingFrame frame = ActionUtil.getMainframeWindow(e);
        if (frame == null) {
            // Thrown before the command is checked, so any command whose event yields no
            // ViewingFrame fails here.
            throw new IllegalStateException("Failed to obtain a ViewingFrame from event " + e);
        }
        if (cmd.equals("NEW-WINDOW")) {
            createFrame(frame.getSession());
        } else if (cmd.equals("CLOSE-WINDOW")) {
            closeWindow(frame);
        }
    }

    public void closeWindow(ViewingFrame frame) {
        if (frame.canClose()) {
            openFrame(frame);
        }
    }

    public abstract ViewingFrame createFrame(ViewerSession session);

    protected abstract void openFrame(ViewingFrame frame);

    public abstract int frameLimit();

}
