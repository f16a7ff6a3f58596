package MelvaVo;

import com.syrobex.lib.guiutilities.dnd.DragSupport;
import com.syrobex.lib.guiutilities.dnd.DraggableComponent;
import com.syrobex.lib.guiutilities.dnd.DropEnabler;
import com.syrobex.lib.guiutilities.dnd.DropSupport;
import com.syrobex.lib.guiutilities.dnd.DropTargetGenericEvent;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.viewer.layout.protocol.ProtocolItem2;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.swing.JComponent;

/**
 * The Class ViewItemDndSupport.
 */
public class ViewItemDndSupport
{

    /**
     * The flavor stays null if construction fails. The JVM-local MIME type means the dragged
     * object is passed by reference within the same VM and is never serialized.
     */
    static DataFlavor viewItemFlavor;

    static
    {
        try
        {
            // The class parameter must name ProtocolControllerPair, because readViewItem casts the
            // transfer data to that type.
            viewItemFlavor = new DataFlavor( "application/x-java-jvm-local-objectref;class=" + ProtocolControllerPair.class.getCanonicalName() ); //$NON-NLS-1$
        }
        catch ( ClassNotFoundException ex )
        {
            DebugManager.getDefault().printException( "Cannot instantiate View item drag and drop flavor.", ex ); //$NON-NLS-1$
        }
    }

    /**
     * Enable drag.
     * 
     * @param component
     *            the component
     * @param callback
     *            the callback
     */
    public static void enableDrag( final ProtocolStepButton component, final ViewItemDropCallback callback )
    {
        DragSupport.enableDragSupport( createDraggable( component ), new ViewItemDragSpecification( callback ) );
    }

    /**
     * Enable drop.
     * 
     * @param component
     *            the component
     */
    public static void enableDrop( final JComponent component )
    {
        // Drops here use ChronologyDropHandler rather than ViewItemDropHandler.
        DropSupport.enableDropSupport( component, new ChronologyDropHandler() );
    }

    /**
     * Creates the drop enabler.
     * 
     * @return the drop enabler
     */
    public static DropEnabler createDropEnabler()
    {
        return new ViewItemDropEnabler();
    }

    /**
     * Creates the draggable.
     * 
     * @param component
     *            the component
     * @return the draggable component
     */
    private static DraggableComponent createDraggable( final ProtocolStepButton component )
    {
        return new ViewItemDraggable( component );
    }

    /**
     * Read view item.
     * 
     * @param transferable
     *            the transferable
     * @return the object
     */
    static ProtocolControllerPair readViewItem( final Transferable transferable )
    {
        try
        {
            // A transferable that does not offer this flavor yields null instead of an exception,
            // so callers must check for null.
            return (ProtocolControllerPair) transferable.getTransferData( viewItemFlavor );
        }
        catch ( UnsupportedFlavorException ex )
        {
            return null;
        }
        catch ( IOException ex )
        {
            return null;
        }
    }

    /**
     * Can accept drop.
     * 
     * @param dropTargetDragEvent
     *            the drop target drag event
     * @return true, if successful
     */
    static boolean canAcceptDrop( final DropTargetGenericEvent dropTargetDragEvent )
    {
        // A drop is accepted only when the transfer holds a pair whose controller's holder has an
        // item.
        final ProtocolControllerPair item = readViewItem( dropTargetDragEvent.getTransferable() );
        if ( item == null )
        {
            return false;
        }
        return getDraggedItem( item ) != null;
    }

    /**
     * Gets the dragged item.
     * 
     * @param item
     *            the controller
     * @return the dragged item
     */
    private static ProtocolItem2 getDraggedItem( final ProtocolControllerPair item )
    {
        // Throws ClassCastException if the holder's item is not a ProtocolItem2.
        return (ProtocolItem2) item.getController().getStep().getValue();
    }
}
