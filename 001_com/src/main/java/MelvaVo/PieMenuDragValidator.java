/*
 * Lets a pie menu drag start only when the specification's menu has a tool at the drag origin.
 */
package MelvaVo;

import com.syrobex.lib.guiutilities.dnd.DragGestureValidator;

import java.awt.dnd.DragGestureEvent;

class PieMenuDragValidator implements DragGestureValidator {
    final PieMenuDragSpecification specification;

    PieMenuDragValidator(PieMenuDragSpecification specification) {
        this.specification = specification;
    }

    @Override
    public boolean isGestureValid(DragGestureEvent dge) {
        // Uses the menu held by the specification, not the event's component.
        return specification.pieMenu.toolAt(dge.getDragOrigin()) != null;
    }
}
