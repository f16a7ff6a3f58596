/*
 * Base drop-target listener for the viewing area. The constructor registers it as the drop target
 * of a component, and every drag or drop event is resolved to the ImageView under the pointer.
 * checkDrop decides acceptance from the transfer data, the target view and the configured flavors.
 * updateDragFeedback applies that verdict while dragging, and drop repeats it before handing over
 * to the subclass's performDrop. The viewing area is held only weakly, so getViewingArea may
 * return null once it has been collected.
 */
package Viewer.MouseHandler;

import GuiUtilities.Util.GuiUtilities;

import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.ViewingArea;

import com.google.common.collect.ImmutableCollection;
import com.google.common.collect.ImmutableList;
import com.syrobex.lib.logging.DebugUtilities;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Iterator;

import javax.swing.JComponent;

/**
 * Filters drop messages on the {@link ViewingArea} component so that we can implement drag and drop behaviour.
 */
public abstract class AbstractDragAndDropListener implements DropTargetListener {
    /**
     * Verdicts returned by checkDrop. Callers test them with ACCEPT_DROP.equals, so any string
     * other than ACCEPT_DROP counts as a rejection.
     */
    static final String REJECT_DROP = " ";
    public static final String ACCEPT_DROP = "";

    private final WeakReference viewingAreaRef;
    /**
     * Flavors in order of preference: extractData takes the first one the Transferable supports.
     */
    private final ImmutableCollection flavors;

    public AbstractDragAndDropListener(ViewingArea viewingArea, DataFlavor flavor) {
        this(viewingArea, viewingArea.getPanel(), ImmutableList.of(flavor));
    }

    protected AbstractDragAndDropListener(ViewingArea viewingArea, JComponent viewingAreaComponent, DataFlavor flavor) {
        this(viewingArea, viewingAreaComponent, ImmutableList.of(flavor));
    }

    protected AbstractDragAndDropListener(ViewingArea viewingArea, JComponent viewingAreaComponent, ImmutableCollection flavors) {
        this.viewingAreaRef = new WeakReference(viewingArea);
        this.flavors = flavors;
        // The DropTarget constructor attaches itself to the component, which keeps it, so no field
        // holds it here; only copy and move actions are allowed.
        new DropTarget(viewingAreaComponent, DnDConstants.ACTION_COPY_OR_MOVE, this);
    }

    // <editor-fold defaultstate="collapsed" desc="DropTargetListener">
    @Override
    public void drop(DropTargetDropEvent dtde) {
        // The drop is accepted before it is checked. The real outcome goes to dropComplete, which
        // gets false when checkDrop rejects or performDrop fails.
        dtde.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
        Transferable t = dtde.getTransferable();
        ImageView view = viewAt(dtde, dtde.getLocation());

        boolean success = ACCEPT_DROP.equals(checkDrop(t, view, dtde.getLocation(), dtde));
        if (success) {
            success = performDrop(t, view, dtde);
        }

        dtde.dropComplete(success);
    }

    protected ImageView viewAt(DropTargetEvent dtde, Point point) {
        // Event locations are relative to the drop target's component, which the protected
        // constructors allow to differ from the panel. The point therefore goes through screen
        // coordinates into panel coordinates before the view lookup.
        Point screenPoint = GuiUtilities.convertPointToScreen(dtde.getDropTargetContext().getDropTarget().getComponent(), point);
        Point viewerPoint = GuiUtilities.convertPointFromScreen(getViewingArea().getPanel(), screenPoint);
        return getViewingArea().getImageViewAt(viewerPoint);
    }

    protected abstract boolean performDrop(Transferable t, ImageView view, DropTargetDropEvent dtde);

    protected Object extractData(Transferable t) {
        try {
            // Returns the data for the first supported flavor. If no flavor is supported or
            // reading fails, it gives null, which checkDrop turns into a rejection.
            for (Iterator it = flavors.iterator(); it.hasNext();) {
                DataFlavor flavor = (DataFlavor) it.next();

                if (t.isDataFlavorSupported(flavor)) {
                    return t.getTransferData(flavor);
                }
            }

            return null;
        } catch (UnsupportedFlavorException ex) {
            DebugUtilities.printTrace("Rejecting drop: " + ex.getMessage());

            return null;
        } catch (IOException ex) {
            DebugUtilities.printTrace("Rejecting drop: " + ex.getMessage());

            return null;
        } catch (NullPointerException ex) {
            DebugUtilities.printTrace("Rejecting drop: " + ex.getMessage());

            return null;
        }
    }

    @Override
    public void dragEnter(DropTargetDragEvent dtde) {
        updateDragFeedback(dtde);
    }

    @Override
    public void dragExit(DropTargetEvent dte) {
    }

    @Override
    public void dragOver(DropTargetDragEvent dtde) {
        updateDragFeedback(dtde);
    }

    @Override
    public void dropActionChanged(DropTargetDragEvent dtde) {
        updateDragFeedback(dtde);
    }

    /**
     * Shared by dragEnter, dragOver and dropActionChanged. It re-runs checkDrop at the current
     * location and either accepts with the user's current drop action or rejects, and it returns
     * the verdict.
     */
    protected String updateDragFeedback(DropTargetDragEvent dtde) {
        String message = checkDrop(dtde.getTransferable(), viewAt(dtde, dtde.getLocation()), dtde.getLocation(), dtde);

        if (ACCEPT_DROP.equals(message)) {
            dtde.acceptDrag(dtde.getDropAction());
        } else {
            dtde.rejectDrag();
        }

        return message;
    }

    /**
     * Rejects, in this order, when no data can be read, when the pointer is over no view, or when
     * the data is the target view object itself, as when an ImageView is dragged back onto itself.
     * Otherwise it accepts if any configured flavor is supported.
     */
    protected String checkDrop(Transferable t, ImageView view, Point point, DropTargetEvent event) {
        Object data = extractData(t);

        if (data == null) {
            return REJECT_DROP;
        }

        if (view == null) {
            return REJECT_DROP;
        }
        
        //can't drop on itself
        if ( data == view) {
            return REJECT_DROP;
        }

        for (Iterator it = flavors.iterator(); it.hasNext();) {
            DataFlavor flavor = (DataFlavor) it.next();

            if (t.isDataFlavorSupported(flavor)) {
                return ACCEPT_DROP;
            }
        }

        return REJECT_DROP;
    }

    protected ViewingArea getViewingArea() {
        return (ViewingArea) viewingAreaRef.get();
    }
    // </editor-fold>
}
