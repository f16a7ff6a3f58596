package GuiUtilities.Util;

import com.syrobex.lib.logging.DebugManager;

import java.awt.Cursor;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.IOException;

import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;

/**
 * This is a <code>JList</code> that can be reordered by
 * drag and drop.
 *
 * It implements both <code>DragSourceListener</code> and
 * <code>DropTargetListener</code> interfaces.
 *
 */
public class DnDJList extends JList implements DragGestureListener,
    DragSourceListener, DropTargetListener {

    private DragSource mDragSource = null;
    /**
     * Index of the dragged item, read in drop when this list is also the source.
     */
    private int mSelectedSourceIndex;
    /**
     * Index under the pointer during a drag; -1 when nothing is under it.
     */
    private int mOverIndex; /* This is used to remember drop index
                                in case of data transfer */
    private boolean mIsSource = false; /* Is the drag source one of Jlists */
    private Object mSelectedObject;
    private DataFlavor mDataFlavor;

    /**
     * The model must be a DnDListModel, because drop and dragDropEnd cast it.
     */
    public DnDJList(ListModel dataModel, DataFlavor dataFlavor) {
        super(dataModel);
        initDragAndDrop();
        setSingleSelectionMode();

        mDataFlavor = dataFlavor;
    }

    private void setSingleSelectionMode() {
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }

    /**
     * Initializes drag and drop actions for this <code>DnDJList</code>.
     */
    protected void initDragAndDrop() {
        // The DropTarget links itself to this component, so the reference need not be kept.
        new DropTarget(this, this);

        mDragSource = new DragSource();
        mDragSource.createDefaultDragGestureRecognizer(this,
            DnDConstants.ACTION_MOVE, this);
    }

    /**
     * The user is performing a drag that just entered the bounds
     * of this component, so provide some feedback.
     *
     * @see java.awt.dnd.DropTargetListener#dragEnter(DropTargetDragEvent)
     */
    public void dragEnter(DropTargetDragEvent dtde) {
        // locationToIndex returns -1 only for an empty list, and in that case the selection is
        // just cleared.
        mOverIndex = locationToIndex(dtde.getLocation());

        setSelectedIndex(mOverIndex);
    }

    /**
     * The user is not currently performing a drag, so clear
     * any feedback.
     *
     * @see java.awt.dnd.DropTargetListener#dragExit(DropTargetEvent)
     */
    public void dragExit(DropTargetEvent dte) {
        mOverIndex = -1;
        clearSelection();
    }

    /**
     * This is called by DropTarget to report a drag move.
     *
     * @param dtde a <code>DropTargetDragEvent</code>
     * @see java.awt.dnd.DropTargetListener#dragOver(DropTargetDragEvent)
     */
    public void dragOver(DropTargetDragEvent dtde) {
        int index = locationToIndex(dtde.getLocation());

        // Only valid indices move the highlight, so the last hovered item stays selected.
        if (index != -1) {
            if (index != mOverIndex) {// has it moved to a new index?
                mOverIndex = index;
                setSelectedIndex(mOverIndex);
            }
        }
    }

    /**
     * This is called when a drop occurs on this component.  We add the
     * dropped item (if it has this list's data flavor) 
     * to the model of this <code>DnDJList</code> at the point where the
     * item is dropped.
     *
     * @see java.awt.dnd.DropTargetListener#drop(DropTargetDropEvent)
     */
    public void drop(DropTargetDropEvent dtde) {
        try {            
            Transferable tr = dtde.getTransferable();
            if (tr.isDataFlavorSupported(mDataFlavor)) {
                // Accepted before getTransferData, which is only valid on an accepted drop.
                dtde.acceptDrop(DnDConstants.ACTION_MOVE);

                // Determine where it's going and get the data.
                
                int index = locationToIndex(dtde.getLocation());
                Object o = tr.getTransferData(mDataFlavor);

                // Insert the data into the list model and notify.
                
                DnDListModel model = (DnDListModel) getModel();
                // Within the same list the item is moved and no copy is inserted.
                if (mIsSource) {
                    model.swap(index, mSelectedSourceIndex);
                    setSelectedIndex(index);
                } else {
                    model.insertItem(index, o);
                    // insertItem puts the item after index, so the new item sits at index + 1; for
                    // a drop on an empty list (-1) this selects index 0.
                    setSelectedIndex(index + 1);
                }
                
                dtde.getDropTargetContext().dropComplete(true);
            } else {
                // Unable to find appropriate DataFlavor
                dtde.rejectDrop();
            }
        } catch (IOException ex) {
            DebugManager.getDefault().printException(
                "Error during drag and drop", ex);
            dtde.rejectDrop();
            return;
        } catch (UnsupportedFlavorException ufe) {
            DebugManager.getDefault().printException(
                "Error during drag and drop", ufe);
            dtde.rejectDrop();
            return;
        } finally {
            // Runs on every path so the next drag starts clean.
            mOverIndex = -1;
            mIsSource = false;
        }
    }

    /**
     * Ignore this.
     *
     * @see java.awt.dnd.DropTargetListener#dropActionChanged(DropTargetDragEvent)
     */
    public void dropActionChanged(DropTargetDragEvent dtde) {
    }

    // DragGestureListener interface methods

    /**
     * This is called when a drag gesture has been initiated on this
     * <code>DnDJList</code>.  If an item is selected, we begin the
     * drag operation.
     *
     * @see java.awt.dnd.DragGestureListener#dragGestureRecognized(DragGestureEvent)
     */
    public void dragGestureRecognized(DragGestureEvent dge) {
        JList src = (JList) dge.getComponent();

        // Determine which object (if any) is selected.
        
        mSelectedSourceIndex = src.getSelectedIndex();
        mSelectedObject = src.getSelectedValue();

        // If there is a selected object, start the drag.

        if (mSelectedObject != null) {
            // The same flavor is checked in drop, so lists sharing a flavor can exchange items.
            TransferableObject transfer = new TransferableObject(mSelectedObject, mDataFlavor);

            mIsSource = true;
            // Set before startDrag so that a drop back onto this list is treated as a move.
            mDragSource.startDrag(dge, DragSource.DefaultMoveDrop, transfer, this);
        }
    }

    // DragSourceListener interface methods

    /**
     * This handler is called when the drop is complete.  If the
     * drop was successful, we remove the dragged item from this
     * <code>DnDJList</code>.
     *
     * @see java.awt.dnd.DragSourceListener#dragDropEnd(DragSourceDropEvent)
     */
    public void dragDropEnd(DragSourceDropEvent dsde) {
        // mIsSource has already been cleared by drop when the item landed in this list, so only a
        // drop elsewhere removes it here.
        if ((dsde.getDropSuccess()) && mIsSource) {
            // The item was dropped elsewhere, so remove the source.
            ((DnDListModel) getModel()).removeElement(mSelectedObject);

            clearSelection();
            mSelectedSourceIndex = -1; // clear selection for selected index
        }

        mIsSource = false;
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Not handled.
     *
     * @see java.awt.dnd.DragSourceListener#dragEnter(DragSourceDragEvent)
     */
    public void dragEnter(DragSourceDragEvent dsde) {
    }

    /**
     * Not handled.
     *
     * @see java.awt.dnd.DragSourceListener#dragExit(DragSourceEvent)
     */
    public void dragExit(DragSourceEvent dse) {
    }

    /**
     * Not handled.
     *
     * @see java.awt.dnd.DragSourceListener#dragOver(DragSourceDragEvent)
     */
    public void dragOver(DragSourceDragEvent dsde) {
    }

    /**
     * Ignore this.
     *
     * @see java.awt.dnd.DragSourceListener#dropActionChanged(DragSourceDragEvent)
     */
    public void dropActionChanged(DragSourceDragEvent dsde) {
    }
}
