/*
 * Decides whether a drag gesture on a thumbnail may begin, and accepts it only when the mouse
 * event that triggered the drag shows no middle or right button held.
 */
package com.syrobex.viewer.thumbnails;

import com.syrobex.lib.guiutilities.dnd.DragGestureValidator;

import java.awt.dnd.DragGestureEvent;
import java.awt.event.InputEvent;

class DragModifierValidator implements DragGestureValidator {
    
    final ThumbnailDragSpecification dragSupport;

    DragModifierValidator(ThumbnailDragSpecification dragSupport) {
        this.dragSupport = dragSupport;
    }
    
    @Override
    public boolean isGestureValid(DragGestureEvent dge) {
        return isPlainGesture(dge);
    }
    
    // Rejects drags started while the middle or right mouse button is held.
    private boolean isPlainGesture(DragGestureEvent dge) {
        // Both button bits are masked together, so either one, or both, gives a non-zero result
        // even when the left button is also down.
        return (dge.getTriggerEvent().getModifiersEx()&(InputEvent.BUTTON2_DOWN_MASK | InputEvent.BUTTON3_DOWN_MASK)) == 0;
    }        

}
