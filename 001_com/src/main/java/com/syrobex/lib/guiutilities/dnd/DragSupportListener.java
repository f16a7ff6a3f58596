package com.syrobex.lib.guiutilities.dnd;

import java.awt.Point;

/**
 * Callback pair DragSupport notifies: dragStarted with the drag origin, and dragEnded when the
 * drag's end action runs.
 */
public interface DragSupportListener {
    void dragStarted(Point location);

    void dragEnded();

    /**
     * Adapter with empty methods, the default in AbstractDragSupportSpecification.
     */
    static public class DragSupportAdapter implements DragSupportListener {
        @Override
        public void dragStarted(Point location) {
        }

        @Override
        public void dragEnded() {
        }
    }
}
