/*
 * Handles drops on one ViewItemDropTarget. It accepts only the view item flavor. On a drop it
 * reads the ProtocolControllerPair out of the transfer and passes its button and callback to the
 * target. It also creates the ViewItemDropTargetListener that gives feedback during a drag.
 */
package MelvaVo;

import com.syrobex.lib.guiutilities.dnd.DragAnimationLayer;
import com.syrobex.lib.guiutilities.dnd.DropHandler;
import com.syrobex.lib.guiutilities.dnd.DropTargetGenericDropEvent;

import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetListener;
import java.util.List;

/**
 * Accepts a view item drop on a drop target.
 */
class ViewItemDropHandler
    implements DropHandler
{
    /**
     * Package-visible so ViewItemDropTargetListener can validate against the same target.
     */
    final ViewItemDropTarget target;

    /**
     * The target is stored as given, with no null check.
     */
    public ViewItemDropHandler( final ViewItemDropTarget target )
    {
        this.target = target;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.syrobex.lib.guiutilities.dnd.DropHandler#isDataFlavorSupported(java.util.List)
     */
    @Override
    public boolean isDataFlavorSupported( final List dataFlavors )
    {
        // Matches only the exact flavor created in ViewItemDndSupport.
        return dataFlavors.contains( ViewItemDndSupport.viewItemFlavor );
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.syrobex.lib.guiutilities.dnd.DropHandler#handleDrop(java.awt.dnd.DropTargetDropEvent)
     */
    @Override
    public boolean handleDrop( final DropTargetDropEvent dropTargetDropEvent )
    {
        // Rejects the drop if the transfer has no pair, or if the pair's step has no ProtocolItem2
        // value.
        if ( !ViewItemDndSupport.canAcceptDrop( new DropTargetGenericDropEvent( dropTargetDropEvent ) ) )
        {
            return false;
        }
        // The drop must be accepted before its transfer data is read.
        dropTargetDropEvent.acceptDrop( DnDConstants.ACTION_COPY );
        // Cannot be null here, because canAcceptDrop has already read the same transfer.
        final ProtocolControllerPair pair = ViewItemDndSupport.readViewItem( dropTargetDropEvent.getTransferable() );
        // getController is the dragged button and getProtocol the drop callback, matching the
        // source and callback parameters of drop.
        target.drop( pair.getController(), dropTargetDropEvent.getLocation(), pair.getProtocol() );
        return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.syrobex.lib.guiutilities.dnd.DropHandler#getCustomDropTargetListener(com.syrobex.lib.guiutilities.dnd.DragAnimationLayer)
     */
    @Override
    public DropTargetListener getCustomDropTargetListener( final DragAnimationLayer layer )
    {
        // A new listener for each request, sharing this handler's target.
        return new ViewItemDropTargetListener( this, layer );
    }

}
