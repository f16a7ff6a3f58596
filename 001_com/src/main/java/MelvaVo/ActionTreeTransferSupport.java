/*
 * Wires drag and drop between the action tree and custom pie menus. Both drag sources wrap an
 * ActionTransferData in one shared JVM-local data flavor, so a pie menu drop target accepts
 * actions from either source. Drop handlers call canAcceptTransfer to test a transfer and
 * getActionTreeTransfer to unwrap its payload.
 */
package MelvaVo;

import Viewer.Preferences.UserConfiguration.RadialMenu.CustomPieMenu;
import Viewer.Util.Log;

import com.syrobex.lib.guiutilities.dnd.DragSupport;
import com.syrobex.lib.guiutilities.dnd.DraggableComponent;
import com.syrobex.lib.guiutilities.dnd.DropEnabler;
import com.syrobex.lib.guiutilities.dnd.DropTargetGenericEvent;
import com.syrobex.lib.logging.DebugManager;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

public class ActionTreeTransferSupport {
    /**
     * Shared by both drag specifications and the drop handler; it stays null if the static block
     * below fails to build it.
     */
    static DataFlavor actionTreeFlavor;

    static {
        try {
            // The JVM-local object reference MIME type passes the ActionTransferData object itself
            // within the running VM rather than a serialized copy.
            actionTreeFlavor = new DataFlavor("application/x-java-jvm-local-objectref;class="
                    + ActionTransferData.class.getCanonicalName());
        } catch (ClassNotFoundException e) {
            DebugManager.getDefault().printException("Cannot instantiate action tree drag and drop flavor.", e);
        }
    }

    public static void enableDragSupport(ActionTree actionTree) {
        DragSupport.enableDragSupport(createDraggable(actionTree), new ActionTreeDragSpecification());
    }

    public static void enableDragSupport(CustomPieMenu pieMenu) {
        DragSupport.enableDragSupport(createDraggable(pieMenu), new PieMenuDragSpecification(pieMenu));
    }

    public static DropEnabler createDropEnabler() {
        return new PieMenuDropEnabler();
    }

    private static DraggableComponent createDraggable(final ActionTree actionTree) {
        return new ActionTreeDraggable(actionTree);
    }
    
    private static DraggableComponent createDraggable(CustomPieMenu pieMenu) {
        return new PieMenuDraggable(pieMenu);
    }
    
    static ActionTransferData getActionTreeTransfer(Transferable transferable) {
        try {
            final Object transferData = transferable.getTransferData(actionTreeFlavor);
            // Any other payload under this flavor is treated as a programming error and throws,
            // rather than refusing the drop.
            if (!(transferData instanceof ActionTransferData)) {
                throw new IllegalStateException("TransferData is not an ActionTreeTransferable " + transferData);
            }
            return (ActionTransferData) transferable.getTransferData(actionTreeFlavor);
        } catch (UnsupportedFlavorException e) {
            // A transferable lacking the flavor throws instead of returning null, so
            // canAcceptTransfer does not return false in that case.
            throw new IllegalStateException("Unexpected UnsupportedFlavorException.");
        } catch (IOException e) {
            // The IOException is only logged and control falls through to return null, which
            // canAcceptTransfer reports as not acceptable.
            Log.warning("Unepected IO exception while trying to get drag and drop transfer data:" + actionTreeFlavor);
        }
        return null;
    }

    static boolean canAcceptTransfer(DropTargetGenericEvent dragEvent) {
        // True only when a non-null ActionTransferData is extracted.
        return getActionTreeTransfer(dragEvent.getTransferable()) == null ? false : true;
    }
}
