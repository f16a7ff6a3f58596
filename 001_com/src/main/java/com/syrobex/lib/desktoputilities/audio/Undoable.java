package com.syrobex.lib.desktoputilities.audio;

/**
 * Adds undo capability to audio buffers.
 * 
 */
public interface Undoable {

    /**
     * Makes the current working buffer an undoable buffer and sets the given buffer as the new working buffer.
     * 
     * @param workingBuffer
     * A new working buffer
     */
    void push(Object workingBuffer);

    /**
     * The last pushed working buffer is removed and returned. If the undo stack is empty, null is returned.
     */
    Object pop();

    /**
     * Returns the number of buffers in the undo stack.
     */
    int getUndoCount();

    /**
     * Clears all of the undo buffers. The working buffer is left untouched.
     */
    void clearUndo();

}
