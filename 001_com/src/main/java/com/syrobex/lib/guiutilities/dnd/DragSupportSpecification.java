package com.syrobex.lib.guiutilities.dnd;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.datatransfer.Transferable;

/**
 * Configuration that DragSupport reads: the valid-drop cursor, the Transferable built from the
 * component and drag origin, the gesture validator, the drag listener and the animation settings.
 */
public interface DragSupportSpecification {
    Cursor getValidDropCursor();

    Transferable getTransferHandler(DraggableComponent draggableObject, Point location);

    DragGestureValidator getDragGestureValidator();

    DragSupportListener getDragSupportListener();

    boolean isDragAnimationEnabled();

    boolean adjustDragImageLocation();
}
