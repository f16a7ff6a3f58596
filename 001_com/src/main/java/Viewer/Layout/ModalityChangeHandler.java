/*
 * Action handler that opens the protocol manager for the current study's modality. It takes the
 * viewing frame from the event, reads the current study from the frame's layout manager and passes
 * that study's logical modality to the controller's show.
 */
package Viewer.Layout;

import MelvaVo.ActionUtil;
import MelvaVo.Study2;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Util.LogicalModality;

import com.syrobex.lib.guiutilities.actions.ActionHandler;
import com.syrobex.viewer.layout.protocol.manager.ProtocolManagerController;

import java.awt.event.ActionEvent;

final class ModalityChangeHandler implements ActionHandler {

    final ProtocolManagerController controller;

    ModalityChangeHandler(ProtocolManagerController controller) {
        this.controller = controller;
    }

    @Override
    public void handle(ActionEvent event) {
        ViewingFrame frame = ActionUtil.getMainframeWindow(event);
        ViewerLayoutManager layout = frame.getViewerLayout();
        Study2 study = layout.getCurrentStudy();

        // Without a current study a null modality is passed.
        LogicalModality modality;
        if (study == null) {
            modality = null;
        } else {
            modality = study.getLogicalModality();
        }
        controller.show(modality);
    }

}
