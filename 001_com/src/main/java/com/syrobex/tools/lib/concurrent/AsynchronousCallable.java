package com.syrobex.tools.lib.concurrent;

/**
 * A task that runs asynchronously and reports its outcome to a CallListener.
 */
public interface AsynchronousCallable {
    /**
     * Starts the task.
     *
     * @param callListener the listener told of the result, exception or cancel, then finally.
     * @return the controller with which the task can be cancelled or waited for.
     */
    TaskController call(CallListener callListener);
}
