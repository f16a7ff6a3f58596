/*
 * Composite asynchronous callable that turns a list of models into callable bundles through a
 * transformer and runs all of them. Each result is reported to the composite listener through the
 * event-thread invoker.
 */
package com.syrobex.viewer.datasource;

import DataStructures.CollectionUtilities;

import com.syrobex.tools.lib.concurrent.AsynchronousCallableExecutor;
import com.syrobex.tools.lib.concurrent.CompositeAsynchronousCallable;
import com.syrobex.tools.lib.concurrent.CompositeCallListener;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.TaskController;

import java.util.List;

import org.apache.commons.collections.Transformer;

class CompositeSeriesCallable implements CompositeAsynchronousCallable {

    final List models;
    final Transformer transformer;
    final SeriesSearchTask parent;

    CompositeSeriesCallable(SeriesSearchTask parent, List models, Transformer tranformer) {
        this.parent = parent;
        this.models = models;
        this.transformer = tranformer;
    }

    /**
     * The transformer is applied only when compositeCall runs, so bundles are built when the task
     * controller starts this callable, not when the callable is constructed.
     */
    @Override
    public TaskController compositeCall(CompositeCallListener resultListener) {
        return AsynchronousCallableExecutor.doAllFunctions(CollectionUtilities.collect(models, transformer),
                                                           resultListener, Invoker.EVENT_THREAD_INVOKER, -1);
    }

}
