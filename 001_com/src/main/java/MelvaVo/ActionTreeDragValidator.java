/*
 * Lets a drag start on the action tree only when a leaf object lies under the drag origin.
 */
package MelvaVo;

import com.syrobex.lib.guiutilities.dnd.DragGestureValidator;

import java.awt.dnd.DragGestureEvent;

class ActionTreeDragValidator implements DragGestureValidator {
    final ActionTreeDragSpecification specification;

    ActionTreeDragValidator(ActionTreeDragSpecification specification) {
        this.specification = specification;
    }

    @Override
    public boolean isGestureValid(DragGestureEvent dge) {
        // The event's component is cast directly, so this validator must only be registered for an
        // ActionTree; ActionTreeDraggable returns the tree as its component.
        ActionTree actionTree = (ActionTree) dge.getComponent();
        return actionTree.getLeafObjectAt(dge.getDragOrigin()) != null;
    }
}
