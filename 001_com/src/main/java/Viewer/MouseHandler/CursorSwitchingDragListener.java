/*
 * Drag source listener that sets the drag cursor to one cursor when the drag enters a drop target
 * and to another when it leaves. When a drop ends it only writes a debug log line.
 */
package Viewer.MouseHandler;

import Viewer.Util.Log;

import java.awt.Cursor;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;

class CursorSwitchingDragListener implements DragSourceListener {

    private final Cursor enterCursor;
    private final Cursor exitCursor;

    public CursorSwitchingDragListener(Cursor enterCursor, Cursor exitCursor) {
        this.enterCursor = enterCursor;
        this.exitCursor = exitCursor;
    }

    @Override
    public void dragDropEnd(DragSourceDropEvent dropEvent) {
        Log.debug("Drag and Drop operation ended.");
    }

    @Override
    public void dragEnter(DragSourceDragEvent dragEvent) {
        // Called when the drag moves over a valid drop target.
        dragEvent.getDragSourceContext().setCursor(enterCursor);
    }

    @Override
    public void dragOver(DragSourceDragEvent dsde) {
    }

    @Override
    public void dragExit(DragSourceEvent dse) {
        // When the drag leaves the target, the exit cursor replaces the entry cursor.
        dse.getDragSourceContext().setCursor(exitCursor);
    }

    @Override
    public void dropActionChanged(DragSourceDragEvent dragEvent) {
    }

    public Cursor getExitCursor() {
        return exitCursor;
    }
}
