package com.syrobex.tools.lib.concurrent;

/**
 * Implements the composite call listener as a no-op so users can choose which methods they want to implement.
 *
 */
public class CompositeCallAdapter implements CompositeCallListener {

    /**
     * @see CompositeCallListener#handlePartialSuccess
     */
    public void handlePartialSuccess(Object key, Object value) {
    }

    /**
     * @see CompositeCallListener#handlePartialException
     */
    public void handlePartialException(Exception exception, Object key) {
    }

    /**
     * @see CompositeCallListener#handleFinally
     */
    public void handleFinally() {
    }

    /**
     * @see CompositeCallListener#handleCancel
     */
    public void handleCancel() {
    }
}
