/*
 * Holds one data source's share of a compound search, as built by CompoundSeriesSearcher.search.
 * When called, it hands the stored query, limit, flag and scope to that source's search source,
 * together with the caller's listener.
 */
package com.syrobex.viewer.dicomsearch;

import DataModels.SearchFramework.Match;

import com.syrobex.tools.lib.concurrent.AsynchronousCallable;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.TaskController;
import com.syrobex.viewer.patientsearch.client.search.SearchScope;

class SearcherCallable implements AsynchronousCallable
{
    final com.syrobex.viewer.datasource.DataSource dataSource;
    final Match match;
    final int limit;
    final boolean exactMatch;
    final SearchScope scope;
    final CompoundSeriesSearcher compoundSearcher;

    SearcherCallable(CompoundSeriesSearcher compoundSearcher, com.syrobex.viewer.datasource.DataSource dataSource, Match dataModelsMatch, int maxResults, boolean includeEmptyStrings, SearchScope scope)
    {
        this.compoundSearcher = compoundSearcher;
        this.dataSource = dataSource;
        this.match = dataModelsMatch;
        this.limit = maxResults;
        // The includeEmptyStrings flag is stored here as exactMatch and passed in the same
        // argument position to createMatchTask.
        this.exactMatch = includeEmptyStrings;
        this.scope = scope;
    }
    
    public TaskController call(CallListener callListener)
    {
        // Returns createMatchTask's controller so the executor can cancel this source's search.
        return dataSource.getSearchSource().createMatchTask(match, limit, exactMatch, scope, callListener);
    }
}
