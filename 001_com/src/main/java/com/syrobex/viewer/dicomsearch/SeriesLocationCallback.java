/*
 * When the grouped location calls succeed, logs each failed entry, drops those entries and starts
 * the follow-up search on the rest. That search is stored as the owning search's pending
 * cancellable.
 */
package com.syrobex.viewer.dicomsearch;

import com.syrobex.tools.lib.concurrent.AccumulatingCallListener;
import com.syrobex.tools.lib.concurrent.CallAdapter;

import java.util.Map;

class SeriesLocationCallback extends CallAdapter {

    final SeriesLocationSearch search;

    SeriesLocationCallback(SeriesLocationSearch search) {
        this.search = search;
    }

    @Override
    public void handleSuccess(final Object result) {
        Map results = (Map) result;

        AccumulatingCallListener.logErrors("Error finding series location for ", results);
        results = AccumulatingCallListener.filterOutErrors(results);
        search.pendingSearch = search.createSearch(results);
    }

}
