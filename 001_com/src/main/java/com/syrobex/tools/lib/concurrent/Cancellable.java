package com.syrobex.tools.lib.concurrent;

/**
 * Interface for classes that can be cancelled.
 *
 */
public interface Cancellable {
    /**
     * Cancels this object.  If the object is blocking, this method must (normally) cause it to unblock.  This method
     * must not block.
     */
    void cancel();

    /**
     * A cancellable that does nothing.
     */
    Cancellable NULL_INSTANCE = new Cancellable() {
        // This is a shared no-op, so callers can use it in place of null.
        public void cancel() {
        }
    };
}
