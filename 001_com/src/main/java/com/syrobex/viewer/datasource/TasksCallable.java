/*
 * Composite callable that runs together all the ready bundles of cached series held by its
 * SeriesSearchTask, reporting each one to the given composite listener through the event-thread
 * invoker.
 */
package com.syrobex.viewer.datasource;

import com.syrobex.tools.lib.concurrent.AsynchronousCallableExecutor;
import com.syrobex.tools.lib.concurrent.CompositeAsynchronousCallable;
import com.syrobex.tools.lib.concurrent.CompositeCallListener;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.TaskController;

class TasksCallable implements CompositeAsynchronousCallable {

    final SeriesSearchTask parent;

    TasksCallable(SeriesSearchTask parent) {
        this.parent = parent;
    }

    /**
     * Reads parent.seriesModels when called, not when built. Results reach PartialResultListener
     * through the listener argument.
     */
    @Override
    public TaskController compositeCall(CompositeCallListener listener) {
        return AsynchronousCallableExecutor.doAllFunctions(parent.seriesModels, listener,
                                                           Invoker.EVENT_THREAD_INVOKER, -1);
    }
}
