/*
 * Gives live feedback while an action is dragged over the radial menu. Each dragOver checks the
 * transfer and asks the owner's pie menu to evaluate it. If the dragged data came from a
 * CustomPieMenu it is evaluated as a move, and if it came from an ActionTree as a new drop. The
 * resulting label is shown on or cleared from the animation layer, and the returned status decides
 * whether the drag is accepted. Leaving the target clears both the message and the menu's pending
 * drop, while drop only clears the message.
 */
package MelvaVo;

import StringUtilities.StringCheck;

import Viewer.Preferences.UserConfiguration.RadialMenu.CustomPieMenu;
import Viewer.Preferences.UserConfiguration.RadialMenu.CustomPieMenu.StatusType;
import Viewer.Preferences.UserConfiguration.RadialMenu.DropFeedback;

import com.syrobex.lib.guiutilities.dnd.DragAnimationLayer;
import com.syrobex.lib.guiutilities.dnd.DropTargetGenericDragEvent;

import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;

class PieMenuDropTargetListener extends DropTargetAdapter {

	final DragAnimationLayer layer;
	/**
	 * Supplies the pieMenu that every callback evaluates against and clears.
	 */
	final PieMenuDropHandler owner;

	PieMenuDropTargetListener(PieMenuDropHandler owner, DragAnimationLayer layer) {
		this.owner = owner;
		this.layer = layer;
	}

	@Override
	public void dragOver(DropTargetDragEvent evt) {
		DropTargetGenericDragEvent dragEvent = new DropTargetGenericDragEvent(evt);
		// Rejecting here first means the transfer data is only read for drags that passed the
		// flavor check.
		if (!ActionTreeTransferSupport.canAcceptTransfer(dragEvent)) {
			evt.rejectDrag();
			return;
		}
		ActionTransferData dragData = ActionTreeTransferSupport.getActionTreeTransfer(evt.getTransferable());
		DropFeedback dropFeedback;
		// The source model decides the evaluation: a CustomPieMenu source repositions an existing
		// entry, and an ActionTree source adds a new one.
		if (dragData.getModel() instanceof CustomPieMenu) {
			dropFeedback = owner.pieMenu.evaluateMove(dragData.getDescriptor(), evt.getLocation());
		} else if (dragData.getModel() instanceof ActionTree) {
			dropFeedback = owner.pieMenu.evaluateDrop(dragData.getDescriptor(), evt.getLocation());
		} else {
			evt.rejectDrag();
			return;
		}

		// A blank label means there is no hint, so any message left from an earlier position is
		// removed.
		if (StringCheck.isStringBlank(dropFeedback.getLabel())) {
			layer.clearMessage(owner.pieMenu.getComponent());
		} else {
			layer.displayMessage(dragEvent, dropFeedback.getLabel(), dropFeedback.getPoint());
		}

		// Every status other than REJECTED is accepted as a copy.
		if (dropFeedback.getStatus() == StatusType.REJECTED) {
			evt.rejectDrag();
		} else {
			evt.acceptDrag(DnDConstants.ACTION_COPY);
		}
	}

	@Override
	public void dragExit(DropTargetEvent evt) {
		layer.clearMessage(owner.pieMenu.getComponent());
		owner.pieMenu.clearPendingDrop();
	}

	@Override
	public void drop(DropTargetDropEvent evt) {
		layer.clearMessage(owner.pieMenu.getComponent());
	}
}
