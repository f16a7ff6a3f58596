/*
 * Drag settings for the action tree. The drag shows a copy cursor and an animated drag image. Its
 * payload pairs the tree, as the source model, with the action under the pointer.
 */
package MelvaVo;

import GuiUtilities.Util.TransferableObject;

import com.syrobex.lib.guiutilities.actions.ActionDescriptor;
import com.syrobex.lib.guiutilities.dnd.AbstractDragSupportSpecification;
import com.syrobex.lib.guiutilities.dnd.DragGestureValidator;
import com.syrobex.lib.guiutilities.dnd.DraggableComponent;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DragSource;

class ActionTreeDragSpecification extends AbstractDragSupportSpecification {
    ActionTreeDragSpecification() {
    }

    @Override
    public Cursor getValidDropCursor() {
        // Copy cursor, because a drag from the tree leaves the action in place; PieMenuDropHandler
        // also copies when the source model is an ActionTree.
        return DragSource.DefaultCopyDrop;
    }

    @Override
    public Transferable getTransferHandler(DraggableComponent component, Point point) {
        ActionTree actionTree = (ActionTree) component.getModel();
        // ActionTreeDragValidator only lets a gesture start over a leaf, so this lookup is
        // expected to find an action.
        ActionDescriptor action = (ActionDescriptor) actionTree.getLeafObjectAt(point);
        // The tree itself is stored as the model; PieMenuDropHandler tests for an ActionTree model
        // to choose copy over move.
        ActionTransferData actionTransferData = new ActionTransferData(actionTree, action);
        return new TransferableObject(actionTransferData, ActionTreeTransferSupport.actionTreeFlavor);
    }

    @Override
    public boolean isDragAnimationEnabled() {
        return true;
    }

    @Override
    public boolean adjustDragImageLocation() {
        return false;
    }

    @Override
    public DragGestureValidator getDragGestureValidator() {
        return new ActionTreeDragValidator(this);
    }
}
