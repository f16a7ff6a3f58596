/*
 * Drag gesture check for study drags: a gesture is accepted unless the input that triggered it has
 * the middle or right mouse button held down.
 */
package com.syrobex.viewer.thumbnails;

import com.syrobex.lib.guiutilities.dnd.DragGestureValidator;

import java.awt.dnd.DragGestureEvent;
import java.awt.event.InputEvent;

class DragGestureFilter implements DragGestureValidator {

    final StudyDragSpecification owner;

    DragGestureFilter(StudyDragSpecification owner) {
        this.owner = owner;
    }

    @Override
    public boolean isGestureValid(DragGestureEvent event) {
        return isModifierFree(event);
    }

    /**
     * Only the two button masks are tested, so keyboard modifiers such as Shift or Ctrl, and the
     * left button itself, never block the drag.
     */
    private boolean isModifierFree(DragGestureEvent event) {
        // Rejects drags made while the middle or right mouse button is held
        return (event.getTriggerEvent().getModifiersEx()
                & (InputEvent.BUTTON2_DOWN_MASK | InputEvent.BUTTON3_DOWN_MASK)) == 0;
    }

}
