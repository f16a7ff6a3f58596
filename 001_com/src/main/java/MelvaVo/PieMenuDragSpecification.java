/*
 * Drag settings for dragging a tool out of a custom pie menu. The drag uses a move cursor and an
 * animated drag image. Its payload pairs the source menu with the tool under the pointer. The
 * payload uses the same flavor as action tree drags, so the pie menu drop handler accepts both and
 * tells them apart by model type.
 */
package MelvaVo;

import GuiUtilities.Util.TransferableObject;

import Viewer.Preferences.UserConfiguration.RadialMenu.CustomPieMenu;

import com.syrobex.lib.guiutilities.dnd.AbstractDragSupportSpecification;
import com.syrobex.lib.guiutilities.dnd.DragGestureValidator;
import com.syrobex.lib.guiutilities.dnd.DraggableComponent;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DragSource;

class PieMenuDragSpecification extends AbstractDragSupportSpecification {
    /**
     * Also read by PieMenuDragValidator to find the tool under the drag origin.
     */
    final CustomPieMenu pieMenu;

    public PieMenuDragSpecification(CustomPieMenu pieMenu) {
        this.pieMenu = pieMenu;
    }

    @Override
    public Cursor getValidDropCursor() {
        return DragSource.DefaultMoveDrop;
    }

    @Override
    public Transferable getTransferHandler(DraggableComponent component, Point point) {
        // The source menu comes from the draggable's model, not from the pieMenu field;
        // PieMenuDraggable returns its menu there.
        CustomPieMenu sourcePieMenu = (CustomPieMenu) component.getModel();
        ActionTransferData actionTransferData = new ActionTransferData(sourcePieMenu, sourcePieMenu.toolAt(point));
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
        return new PieMenuDragValidator(this);
    }
}
