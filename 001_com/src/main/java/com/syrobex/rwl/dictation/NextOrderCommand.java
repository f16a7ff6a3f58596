package com.syrobex.rwl.dictation;

/**
 * Moves on to the next order.
 */
public interface NextOrderCommand {
    /**
     * Called to advance to the next order.
     */
    void nextOrder();
}
