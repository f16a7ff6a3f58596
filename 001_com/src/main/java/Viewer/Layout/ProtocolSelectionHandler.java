/*
 * Action handler that opens the protocol manager on the protocol currently applied to the frame.
 * It reads the current study and protocol from the frame's layout manager and, for MG studies
 * only, passes the modality and the protocol's definition to the controller.
 */
package Viewer.Layout;

import MelvaVo.ActionUtil;
import MelvaVo.Study2;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Util.LogicalModality;

import com.syrobex.lib.guiutilities.actions.ActionHandler;
import com.syrobex.viewer.layout.protocol.ProtocolSequence;
import com.syrobex.viewer.layout.protocol.manager.ProtocolManagerController;

import java.awt.event.ActionEvent;

final class ProtocolSelectionHandler implements ActionHandler {

    final ProtocolManagerController controller;

    ProtocolSelectionHandler(ProtocolManagerController controller) {
        this.controller = controller;
    }

    @Override
    public void handle(ActionEvent event) {
        ViewingFrame frame = ActionUtil.getMainframeWindow(event);
        ViewerLayoutManager layout = frame.getViewerLayout();

        Study2 study = layout.getCurrentStudy();
        LayoutItem holder = layout.getCurrentProtocol();

        // Nothing happens while no protocol is set or while it is not yet ready.
        if (holder == null || !holder.isReady()) {
            return;
        }

        LogicalModality modality;
        if (study == null) {
            modality = null;
        } else {
            modality = study.getLogicalModality();
        }

        // A null study or any modality other than MG ends without action; for MG the protocol is
        // cast to ProtocolSequence to read its definition.
        if (modality == LogicalModality.MG) {
            controller.showProtocol(modality, ((ProtocolSequence) holder).getDefinition());
        }
    }

}
