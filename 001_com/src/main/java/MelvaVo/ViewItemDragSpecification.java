/*
 * Describes how a protocol step button is dragged. Each drag wraps the button and a drop callback
 * in a ProtocolControllerPair. The pair is carried under ViewItemDndSupport's shared view item
 * flavor, which is the flavor the drop side checks and reads. Drops show the copy cursor, and drag
 * animation is turned on.
 */
package MelvaVo;

import GuiUtilities.Util.TransferableObject;

import com.syrobex.lib.guiutilities.dnd.AbstractDragSupportSpecification;
import com.syrobex.lib.guiutilities.dnd.DraggableComponent;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DragSource;

/**
 * Allows a View item to be dragged.
 */
class ViewItemDragSpecification
    extends AbstractDragSupportSpecification
{
    /**
     * Carried in every transfer so the drop side gets the callback of the drag's origin.
     */
    private final ViewItemDropCallback callback;

    /**
     * Instantiates a new view item drag specification.
     * 
     * @param callback
     *            the callback
     */
    public ViewItemDragSpecification( final ViewItemDropCallback callback )
    {
        // Stored as given, with no null check.
        this.callback = callback;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.syrobex.lib.guiutilities.dnd.AbstractDragSupportSpecification
     */
    @Override
    public Cursor getValidDropCursor()
    {
        // Copy cursor, matching the ACTION_COPY that the drop side accepts.
        return DragSource.DefaultCopyDrop;
    }

    /*
     * (non-Javadoc)
     * @see com.syrobex.lib.guiutilities.dnd.AbstractDragSupportSpecification
     */
    @Override
    public Transferable getTransferHandler( final DraggableComponent component, final Point dragOrigin )
    {
        // getModel must return a ProtocolStepButton; ViewItemDraggable returns its button.
        final ProtocolControllerPair item =
            new ProtocolControllerPair( callback, (ProtocolStepButton) component.getModel() );
        // The flavor is a JVM-local object reference, so the drop side gets this same pair object
        // back.
        return new TransferableObject( item, ViewItemDndSupport.viewItemFlavor );
    }

    /*
     * (non-Javadoc)
     * @see com.syrobex.lib.guiutilities.dnd.AbstractDragSupportSpecification
     */

    @Override
    public boolean isDragAnimationEnabled()
    {
        // Always on for view item drags.
        return true;
    }

}
