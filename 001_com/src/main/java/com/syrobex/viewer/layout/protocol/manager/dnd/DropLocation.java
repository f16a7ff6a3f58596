package com.syrobex.viewer.layout.protocol.manager.dnd;

/**
 * Where a step dropped on the step scroll pane lands: the index of the step shown as selected
 * while the drag hovers (the one beside the gap) and the index the step is inserted at.
 */
public final class DropLocation {
    private final int selectionIndex;
    private final int insertionIndex;

    public DropLocation(int selectionIndex, int insertionIndex) {
        this.selectionIndex = selectionIndex;
        this.insertionIndex = insertionIndex;
    }

    public int getSelectionIndex() {
        return selectionIndex;
    }

    public int getInsertionIndex() {
        return insertionIndex;
    }

    @Override
    public String toString() {
        return "DropLocation[selection=" + selectionIndex + ", insertion=" + insertionIndex + "]";
    }
}
