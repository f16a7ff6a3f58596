/*
 * Registers one named action on a frame. When it fires, it resets the predicate supplier of the
 * frame taken from the event, but only if that frame can close. Items from getDisplayAction share
 * the one Action, so setEnabled applies to all of them.
 */
package Viewer.Handler;

import MelvaVo.ActionUtil;
import MelvaVo.ScalableMenuItem;

import Viewer.Gui.Mainframe.ViewingFrame;

import java.awt.event.ActionEvent;

import javax.swing.Action;

public class ToggleActionHandler extends AbstractActionHandler {

    private final Action action;

    public ToggleActionHandler(ViewingFrame frame, String actionName) {
        action = frame.getOrCreateAction(actionName, this);
    }

    @Override
    public void executeAction(ActionEvent e) {
        ViewingFrame frame = ActionUtil.getMainframeWindow(e);
        toggleShutterOrEnable(frame);
    }

    public ScalableMenuItem getDisplayAction() {
        return new ScalableMenuItem(action);
    }

    public void setEnabled(boolean enable) {
        action.setEnabled(enable);
    }

    /**
     * Resets the frame's colour coding control (and the case it shows) only when the frame allows
     * closing; otherwise does nothing.
     */
    private static void toggleShutterOrEnable(ViewingFrame frame) {
        if (frame.canClose()) {
            frame.createPredicateSupplier().resetState();
        }
    }

}
