/*
 * Overall call adapter of a SeriesSearchTask that passes cancellation and the final callback on to
 * the task's composite listener. Other callbacks keep CallAdapter's behaviour.
 */
package com.syrobex.viewer.datasource;

import com.syrobex.tools.lib.concurrent.CallAdapter;

class ForwardingCallAdapter extends CallAdapter {

    final GenericSeriesSearcher searcher;
    final SeriesSearchTask parent;

    ForwardingCallAdapter(SeriesSearchTask parent, GenericSeriesSearcher searcher) {
        this.parent = parent;
        this.searcher = searcher;
    }

    /**
     * Partial results do not come through here; PartialResultListener and SeriesSuccessHandler
     * deliver them directly to the same listener.
     */
    @Override
    public void handleCancel() {
        parent.listener.handleCancel();
    }

    @Override
    public void handleFinally() {
        parent.listener.handleFinally();
    }
}
