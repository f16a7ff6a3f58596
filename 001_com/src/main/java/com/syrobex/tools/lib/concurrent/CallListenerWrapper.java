package com.syrobex.tools.lib.concurrent;

/**
 * This is a convenient single fit class implementing all callbacks from the CallListener interface. Beware that if the
 * wrapped callback takes too long, it might delay the finish of the task.
 *
 */
public class CallListenerWrapper implements CallListener {

    /**
     * Every callback forwards to this listener, which is never null-checked, so a null listener
     * fails on the first callback.
     */
    protected final CallListener mListener;

    /**
     * Constructor that redirects all callbacks inside the CallListener implementation passed.
     * Your handler methods could override the non null parameters.
     * @param listener The listener where all callback have to be redirected.
     */
    public CallListenerWrapper(CallListener listener) {
        // The listener is stored as given. A subclass overrides single methods and calls super to
        // keep the forwarding.
        mListener = listener;
    }

    /** @see CallListener#handleSuccess */
    public void handleSuccess(Object result) {
        mListener.handleSuccess(result);
    }

    /** @see CallListener#handleException */
    public void handleException(Exception exception) {

        mListener.handleException(exception);
    }

    /** @see CallListener#handleCancel */
    public void handleCancel() {
        mListener.handleCancel();
    }

    /** @see CallListener#handleFinally */
    public void handleFinally() {
        mListener.handleFinally();
    }

    /** @see Object#toString */
    public String toString() {
        // The wrapper shows up as the wrapped listener in logs and debuggers.
        return mListener.toString();
    }

}
