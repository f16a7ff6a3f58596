package com.syrobex.tools.lib.concurrent;

/**
 * Callbacks of an asynchronous call. Exactly one of handleSuccess, handleException and
 * handleCancel is called, then handleFinally. A listener may instead take the outcome as one
 * CallEvent in handleEvent.
 */
public interface CallListener<T> {
    /**
     * This instance of the interface is a null object.
     */
    CallListener NULL_LISTENER = new CallListener() {
    };

    /**
     * Called with the result when the call has completed successfully.
     */
    default void handleSuccess(T result) {
        handleEvent(new CallEvent(CallEvent.SUCCESS, result, null));
    }

    /**
     * Called when the call has thrown an exception.
     */
    default void handleException(Exception exception) {
        handleEvent(new CallEvent(CallEvent.ERROR, null, exception));
    }

    /**
     * Called when the call is cancelled.
     */
    default void handleCancel() {
        handleEvent(new CallEvent(CallEvent.ERROR, null, new CancellationException()));
    }

    /**
     * Called after the call is cancelled or finished.
     */
    default void handleFinally() {
    }

    /**
     * Receives the outcome when the listener does not handle it in its own method.
     */
    default void handleEvent(CallEvent event) {
    }
}
