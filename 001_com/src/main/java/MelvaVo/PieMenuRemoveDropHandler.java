/*
 * Handles drops on a remove target for a radial menu. A drop carrying the action-tree flavor
 * removes the dragged descriptor's tool from the menu, and any other drop is rejected. The handler
 * also reports the flavors it supports and supplies the listener that gives feedback during the
 * drag.
 */
package MelvaVo;

import Viewer.Preferences.UserConfiguration.RadialMenu.CustomPieMenu;

import com.syrobex.lib.guiutilities.dnd.DragAnimationLayer;
import com.syrobex.lib.guiutilities.dnd.DropHandler;
import com.syrobex.lib.guiutilities.dnd.DropTargetGenericDropEvent;

import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetListener;
import java.util.List;

public class PieMenuRemoveDropHandler implements DropHandler
{

	private final CustomPieMenu menu;

	public PieMenuRemoveDropHandler(CustomPieMenu menu)
	{
		this.menu = menu;
	}

	@Override
	public boolean handleDrop(DropTargetDropEvent evt)
	{
		DropTargetGenericDropEvent eventWrapper = new DropTargetGenericDropEvent(evt);
		// On rejection it returns false; true is returned only after the removal.
		if (!ActionTreeTransferSupport.canAcceptTransfer(eventWrapper))
		{
			evt.rejectDrop();
			return false;
		}
		ActionTransferData transferData = ActionTreeTransferSupport.getActionTreeTransfer(evt.getTransferable());
		// The source model is not checked here; only the descriptor is used.
		this.menu.removeTool(transferData.getDescriptor());
		evt.dropComplete(true);
		evt.acceptDrop(DnDConstants.ACTION_MOVE);
		return true;
	}

	@Override
	public boolean isDataFlavorSupported(List flavors)
	{
		// True only when the offered flavors include the action-tree flavor.
		return flavors.contains(ActionTreeTransferSupport.actionTreeFlavor);
	}

	@Override
	public DropTargetListener getCustomDropTargetListener(DragAnimationLayer layer)
	{
		return new PieMenuRemoveDropListener(this, layer);
	}

}
