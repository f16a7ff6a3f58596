/*
 * Gives drag feedback over the remove target for a radial menu. Only a drag whose data came from a
 * CustomPieMenu gets the fixed removal message. A drag with an unacceptable transfer, or from any
 * other model, is rejected. Exiting and dropping both clear the message.
 */
package MelvaVo;

import Viewer.Preferences.UserConfiguration.RadialMenu.CustomPieMenu;

import com.syrobex.lib.guiutilities.dnd.DragAnimationLayer;
import com.syrobex.lib.guiutilities.dnd.DropTargetGenericDragEvent;

import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;

class PieMenuRemoveDropListener extends DropTargetAdapter
{

    final DragAnimationLayer layer;
    /**
     * Kept for construction only; the callbacks below use just the layer.
     */
    final PieMenuRemoveDropHandler handler;

    PieMenuRemoveDropListener(PieMenuRemoveDropHandler handler, DragAnimationLayer layer)
    {
            this.handler = handler;
            this.layer = layer;
    }

    @Override
    public void dragOver(DropTargetDragEvent evt)
    {
        DropTargetGenericDragEvent dragEvent = new DropTargetGenericDragEvent(evt);
        if (!ActionTreeTransferSupport.canAcceptTransfer(dragEvent))
        {
            evt.rejectDrag();
            return;
        }
        ActionTransferData dragData = ActionTreeTransferSupport.getActionTreeTransfer(evt.getTransferable());
        // A drag that starts from the radial menu itself is the only source treated as a removal.
        if (dragData.getModel() instanceof CustomPieMenu)
        {
            layer.displayMessage(dragEvent, "Remove from the radial menu", 1);
        }
        else
        {
            evt.rejectDrag();
        }
    }
    
    @Override
    public void dragExit(DropTargetEvent evt)
    {
        // This listener holds no menu component, so null is passed, unlike the insert listener,
        // which passes the menu's component.
        layer.clearMessage(null);
    }

    @Override
    public void drop(DropTargetDropEvent evt)
    {
        layer.clearMessage(null);
    }
}
