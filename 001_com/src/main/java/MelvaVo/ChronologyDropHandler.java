package MelvaVo;

import com.syrobex.lib.guiutilities.dnd.DragAnimationLayer;
import com.syrobex.lib.guiutilities.dnd.DropHandler;

import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetListener;
import java.util.List;

/**
 * Accepts drops of view items and removes the dragged item from the layout it came from.
 */
class ChronologyDropHandler implements DropHandler {

	@Override
	public boolean handleDrop(DropTargetDropEvent dropEvent) {
		Transferable transferable = dropEvent.getTransferable();

		ProtocolControllerPair pair = ViewItemDndSupport.readViewItem(transferable);
		// A drop with no protocol is rejected before acceptDrop, so the drag source sees no move.
		if (pair.getProtocol() == null) {
			return false;
		}
		// A move is accepted before the dragged item leaves its monitor layout.
		dropEvent.acceptDrop(DnDConstants.ACTION_MOVE);
		pair.getProtocol().removeItem(pair.getController());
		return true;
	}

	@Override
	public boolean isDataFlavorSupported(List dataFlavors) {
		return dataFlavors.contains(ViewItemDndSupport.viewItemFlavor);
	}

	@Override
	public DropTargetListener getCustomDropTargetListener(DragAnimationLayer dragAnimationLayer) {
		// Null means no custom drop listener; the handler relies on default drop handling.
		return null;
	}
}
