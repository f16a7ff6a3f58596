package com.syrobex.lib.guiutilities.dnd;

/**
 * Partial DragSupportSpecification that supplies defaults: every drag gesture is accepted, the
 * listener ignores drag start and end, and drag image location adjustment is on, leaving the
 * cursor, transferable and animation flag to subclasses.
 */
public abstract class AbstractDragSupportSpecification implements DragSupportSpecification {

    @Override
    public DragGestureValidator getDragGestureValidator() {
        return DragGestureValidator.ALWAYS_VALID;
    }

    @Override
    public DragSupportListener getDragSupportListener() {
        return new DragSupportListener.DragSupportAdapter();
    }

    @Override
    public boolean adjustDragImageLocation() {
        return true;
    }
}
