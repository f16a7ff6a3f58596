/*
 * Action handler that finds the viewing frame behind the action event and asks that frame's layout
 * manager to redo its protocol change.
 */
package Viewer.Layout;

import MelvaVo.ActionUtil;

import Viewer.Gui.Mainframe.ViewingFrame;

import com.syrobex.lib.guiutilities.actions.ActionHandler;

import java.awt.event.ActionEvent;

class LayoutResetHandler implements ActionHandler {

    final LayoutSequenceFrameExtender extender;

    LayoutResetHandler(LayoutSequenceFrameExtender extender) {
        this.extender = extender;
    }

    @Override
    public void handle(ActionEvent event) {
        ViewingFrame frame = ActionUtil.getMainframeWindow(event);
        ViewerLayoutManager layout = frame.getViewerLayout();

        layout.redoProtocolChange();
    }

}
