/*
 * The asynchronous job each periodic round runs: it repeats the stored query on the compound
 * searcher, limit 1000, internal scope, with the third argument false where the interactive search
 * in SearchController passes true. The caller's listener is wrapped in an
 * AccumulatingCallListener, and GlobalPeriodicSearchCallback treats the single output it receives
 * as a map from source key to page or exception.
 */
package com.syrobex.viewer.dicomsearch;

import DataModels.SearchFramework.Match;

import com.syrobex.tools.lib.concurrent.AccumulatingCallListener;
import com.syrobex.tools.lib.concurrent.AsynchronousCallable;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.TaskController;
import com.syrobex.viewer.patientsearch.client.search.SearchScope;

class PeriodicSearchCallable implements AsynchronousCallable {

    final CompoundSeriesSearcher searcher;
    final Match searchMatch;
    final SearchController controller;

    PeriodicSearchCallable(SearchController controller, CompoundSeriesSearcher searcher, Match searchMatch) {
        this.controller = controller;
        this.searcher = searcher;
        this.searchMatch = searchMatch;
    }

    @Override
    public TaskController call(CallListener listener) {
        Viewer.Util.Log.trace("Performing a global periodic search");
        return searcher.search(searchMatch, 1000, false, SearchScope.SEARCH_INTERNAL, new AccumulatingCallListener(listener));
    }
}
