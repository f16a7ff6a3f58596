/*
 * Adapts a plain Callable to AsynchronousCallable. SeriesLoadAdapter wraps a SeriesLoadCallable in
 * one and starts it through the controller's task helper. Each call hands the callable and
 * listener to CallableUtilities.execute with the event-thread invoker.
 */
package com.syrobex.viewer.dicomsearch;

import com.syrobex.tools.lib.concurrent.AsynchronousCallable;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.TaskController;

import java.util.concurrent.Callable;

class AsyncCallableTask implements AsynchronousCallable
{
    final SeriesLoadAdapter adapter;
    final Callable callable;
    
    AsyncCallableTask(SeriesLoadAdapter adapter, Callable callable)
    {
        this.adapter = adapter;
        this.callable = callable;
    }

    /**
     * Returns the TaskController from CallableUtilities.execute, so the caller can control the
     * running task.
     */
    public TaskController call(CallListener listener)
    {
        return CallableUtilities.execute(callable, listener, Invoker.EVENT_THREAD_INVOKER);
    }
}
