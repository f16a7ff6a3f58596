package com.syrobex.tools.lib.concurrent;

/**
 * Listener for multi-part asynchronous tasks, with partial success and failure handlers.
 *
 */
public interface CompositeCallListener {
    /**
     * This instance of the interface is a null object.
     */
    CompositeCallListener NULL_LISTENER = new CompositeCallAdapter();

    /**
     * Called when one part of a multi-part asynchronous task has completed successfully.
     *
     * @param key The key of the item completed successfully.
     * @param value The value of the item completed successfully.
     */
    void handlePartialSuccess(Object key, Object value);

    /**
     * Called when one part of a multi-part asynchronous task has thrown an exception.
     *
     * @param exception The exception thrown by this stage.
     * @param key The key of the item whose call threw the exception.
     */
    void handlePartialException(Exception exception, Object key);

    /**
     * Called when the work is cancelled.
     */
    void handleCancel();

    /**
     * Called after all of the work is cancelled or finished.
     */
    void handleFinally();

}
