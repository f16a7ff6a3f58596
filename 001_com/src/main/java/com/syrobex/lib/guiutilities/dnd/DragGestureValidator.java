package com.syrobex.lib.guiutilities.dnd;

import java.awt.dnd.DragGestureEvent;

/**
 * Decides whether a recognized drag gesture may start a drag; ALWAYS_VALID accepts every gesture
 * and is the default in AbstractDragSupportSpecification.
 */
public interface DragGestureValidator {
    DragGestureValidator ALWAYS_VALID = new DragGestureValidator() {
        @Override
        public boolean isGestureValid(DragGestureEvent event) {
            return true;
        }
    };

    boolean isGestureValid(DragGestureEvent event);
}
