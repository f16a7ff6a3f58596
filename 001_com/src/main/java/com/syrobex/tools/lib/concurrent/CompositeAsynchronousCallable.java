package com.syrobex.tools.lib.concurrent;

/**
 * Implementations of this interface can do multiple independent tasks concurrently and receive their results as they
 * appear (versus all-at-once).
 *
 */
public interface CompositeAsynchronousCallable {
    /**
     * Performs several concurrent asynchronous tasks and calls the composite call listener with partial success when
     * each task finishes (or partial failure if the task throws an exception).
     *
     * @param callListener The listener to notify when each task has partial success or the execution as a whole has
     * failed, succeeded or been cancelled.
     * @return A cancellable that, when cancelled, will cancel the outstanding tasks and call the handleCancel method on
     * the partial listener.
     */
    TaskController compositeCall(CompositeCallListener callListener);
}
