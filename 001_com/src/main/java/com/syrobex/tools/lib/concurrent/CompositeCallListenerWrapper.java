package com.syrobex.tools.lib.concurrent;

/**
 * Generic implementation for wrapping <code>CompositeCallListener</code> objects.
 *
 */
public class CompositeCallListenerWrapper implements CompositeCallListener {

    /**
     * The wrapped composite call listener, subclasses need to someway call the implementation of this listener.
     */
    protected final CompositeCallListener mWrappedCallListener;

    /**
     * Constructor.
     * @param wrappedCallListener The wrapped composite call listener.
     */
    public CompositeCallListenerWrapper(CompositeCallListener wrappedCallListener) {
        // This is not null-checked, so a null listener fails on the first callback.
        mWrappedCallListener = wrappedCallListener;
    }

    /**
     * @see CompositeCallListener#handlePartialSuccess(java.lang.Object , java.lang.Object)
     */
    public void handlePartialSuccess(Object key, Object value) {
        // Key and value are forwarded in the same order the wrapper received them.
        mWrappedCallListener.handlePartialSuccess(key, value);
    }

    /**
     * @see com.syrobex.tools.lib.concurrent.CompositeCallListener#handlePartialException(java.lang.Exception, java.lang.Object)
     */
    public void handlePartialException(Exception exception, Object key) {
        // Note that the exception comes first and the key second, which is the opposite order from
        // handlePartialSuccess.
        mWrappedCallListener.handlePartialException(exception, key);
    }

    /**
     * @see com.syrobex.tools.lib.concurrent.CompositeCallListener#handleCancel()
     */
    public void handleCancel() {
        // Subclasses that override this should call super so the wrapped listener is also told
        // about the cancel.
        mWrappedCallListener.handleCancel();
    }

    /**
     * @see com.syrobex.tools.lib.concurrent.CompositeCallListener#handleFinally()
     */
    public void handleFinally() {
        // Subclasses that override this should call super so the wrapped listener still gets its
        // final callback.
        mWrappedCallListener.handleFinally();
    }

}
