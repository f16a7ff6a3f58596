/*
 * Asynchronous callable for one series model. It asks the searcher's SeriesCallableFactory for a
 * callable and runs it on the shared bounded executor, with results delivered through the
 * event-thread invoker.
 */
package com.syrobex.viewer.datasource;

import com.syrobex.datamodels.DataModel;
import com.syrobex.tools.lib.concurrent.AsynchronousCallable;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.TaskController;

class SeriesSearchCallable implements AsynchronousCallable {

    final DataModel model;
    final GenericSeriesSearcher searcher;

    SeriesSearchCallable(GenericSeriesSearcher searcher, DataModel model) {
        this.searcher = searcher;
        this.model = model;
    }

    /**
     * A new callable is built on every call, so running the same bundle twice runs the search
     * twice.
     */
    @Override
    public TaskController call(CallListener resultListener) {
        return CallableUtilities.execute(searcher.searchBuilder.createCallable(model), resultListener,
                Invoker.EVENT_THREAD_INVOKER, GenericSeriesSearcher.executor);
    }
}
