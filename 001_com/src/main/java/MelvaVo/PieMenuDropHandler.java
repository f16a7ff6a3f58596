/*
 * Accepts ActionTransferData drops onto a custom pie menu. An action dragged from an ActionTree is
 * added at the drop point as a copy, while a tool dragged from a pie menu is moved there.
 * Drag-over feedback goes to a PieMenuDropTargetListener built with this handler and the animation
 * layer.
 */
package MelvaVo;

import Viewer.Preferences.UserConfiguration.RadialMenu.CustomPieMenu;

import com.syrobex.lib.guiutilities.dnd.DragAnimationLayer;
import com.syrobex.lib.guiutilities.dnd.DropHandler;
import com.syrobex.lib.guiutilities.dnd.DropTargetGenericDropEvent;

import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetListener;
import java.util.List;

class PieMenuDropHandler implements DropHandler {
    final CustomPieMenu pieMenu;

    public PieMenuDropHandler(CustomPieMenu pieMenu) {
        this.pieMenu = pieMenu;
    }

    @Override
    public boolean isDataFlavorSupported(List dataFlavors) {
        // Matches only on the shared flavor, so drags from both the tree and a pie menu pass this
        // test.
        return dataFlavors.contains(ActionTreeTransferSupport.actionTreeFlavor);
    }

    @Override
    public boolean handleDrop(DropTargetDropEvent event) {
    	// The payload is checked before accepting; a failed extraction rejects the drop and
    	// returns false.
    	if (!ActionTreeTransferSupport.canAcceptTransfer(new DropTargetGenericDropEvent(event))) {
    	    event.rejectDrop();
    	    return false;
    	}

        Transferable transferable = event.getTransferable();
    	// Extracted a second time after the check above succeeded.
    	ActionTransferData actionTreeTransfer = ActionTreeTransferSupport.getActionTreeTransfer(transferable);
    	// Tools dragged from the action tree are copied; tools dragged within the pie menu are moved
    	if (actionTreeTransfer.getModel() instanceof ActionTree) {
            pieMenu.dropTool(actionTreeTransfer.getDescriptor(), event.getLocation());
            // acceptDrop comes before dropComplete in both branches, which ends the drop and
            // tells the source the accepted action.
            event.acceptDrop(DnDConstants.ACTION_COPY);
            event.dropComplete(true);
        } else {
            // Takes the move path for any model that is not an ActionTree; the pie menu
            // specification supplies a CustomPieMenu here.
            pieMenu.dragTool(actionTreeTransfer.getDescriptor(), event.getLocation());
            event.acceptDrop(DnDConstants.ACTION_MOVE);
            event.dropComplete(true);
        }
    	return true;
    }

    @Override
    public DropTargetListener getCustomDropTargetListener(DragAnimationLayer dragAnimationLayer) {
        return new PieMenuDropTargetListener(this, dragAnimationLayer);
    }
}
