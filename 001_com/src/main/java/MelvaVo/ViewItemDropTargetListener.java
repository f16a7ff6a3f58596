/*
 * Gives feedback while a view item is dragged over a handler's target. On each dragOver it checks
 * that the item can be dropped and asks the target to validate the position. An error message is
 * shown on the animation layer and the drag is rejected; otherwise a copy is accepted. Leaving the
 * target or dropping clears the message.
 */
package MelvaVo;

import StringUtilities.StringCheck;

import com.syrobex.lib.guiutilities.dnd.DragAnimationLayer;
import com.syrobex.lib.guiutilities.dnd.DropTargetGenericDragEvent;

import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;

/**
 * A drag and drop listener for a view item drop target.
 */
class ViewItemDropTargetListener
    extends DropTargetAdapter
{

    /**
     * Its target validates drags and supplies the component whose message is cleared.
     */
    final ViewItemDropHandler handler;

    /**
     * Shows validation messages during a drag and clears them.
     */
    final DragAnimationLayer animationLayer;

    ViewItemDropTargetListener( final ViewItemDropHandler handler, final DragAnimationLayer animationLayer )
    {
        this.handler = handler;
        this.animationLayer = animationLayer;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.awt.dnd.DropTargetAdapter#dragOver(java.awt.dnd.DropTargetDragEvent)
     */
    @Override
    public void dragOver( final DropTargetDragEvent dropTargetDragEvent )
    {
        // Wraps the AWT event for the shared check and for displayMessage.
        final DropTargetGenericDragEvent genericEvent = new DropTargetGenericDragEvent( dropTargetDragEvent );
        // Same check as handleDrop: the transfer must hold a pair whose step has a ProtocolItem2
        // value.
        if ( !ViewItemDndSupport.canAcceptDrop( genericEvent ) )
        {
            dropTargetDragEvent.rejectDrag();
            return;
        }

        // Not null once canAcceptDrop has passed.
        final ProtocolControllerPair item =
            ViewItemDndSupport.readViewItem( dropTargetDragEvent.getTransferable() );

        // Checked again on every dragOver, so the result follows the pointer position.
        final String validationError =
            handler.target.validateDrop( item.getController(), dropTargetDragEvent.getLocation(), item.getProtocol() );
        // An empty result means the position is valid. Any other text is shown and the drag is
        // rejected.
        if ( !StringCheck.isStringEmpty( validationError ) )
        {
            // The message is shown before the rejection, so the user sees why the drop is refused.
            animationLayer.displayMessage( genericEvent, validationError );
            dropTargetDragEvent.rejectDrag();
            return;
        }

        // Copy action, matching the cursor and handleDrop's acceptDrop.
        dropTargetDragEvent.acceptDrag( DnDConstants.ACTION_COPY );
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.awt.dnd.DropTargetAdapter#dragExit(java.awt.dnd.DropTargetEvent)
     */
    @Override
    public void dragExit( final DropTargetEvent dropTargetEvent )
    {
        // Clears any validation message when the pointer leaves the target.
        animationLayer.clearMessage( handler.target.getTargetComponent() );
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.awt.dnd.DropTargetAdapter#drop(java.awt.dnd.DropTargetDropEvent)
     */
    @Override
    public void drop( final DropTargetDropEvent dropTargetDropEvent )
    {
        // This listener only clears the message and does not perform the drop itself.
        animationLayer.clearMessage( handler.target.getTargetComponent() );

    }
}
