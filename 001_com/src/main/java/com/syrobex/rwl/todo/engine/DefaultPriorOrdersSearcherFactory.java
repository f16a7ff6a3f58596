/*
 * Builds a new PriorOrdersSearcher on each build() call. Every instance gets the data service and
 * report-fetching choice given at construction, so callers need only the factory interface.
 */
package com.syrobex.rwl.todo.engine;

import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.todo.engine.PriorOrdersSearcher.FetchReports;

public class DefaultPriorOrdersSearcherFactory implements PriorOrderSearcherFactory {
    private final WorklistDataService mWorklistDataService;
    private final FetchReports mFetchReports;

    public DefaultPriorOrdersSearcherFactory(WorklistDataService worklistDataService, FetchReports fetchReports) {
        mWorklistDataService = worklistDataService;
        mFetchReports = fetchReports;
    }

    @Override
    public PriorOrdersSearcher build() {
        return new PriorOrdersSearcher(mWorklistDataService, mFetchReports);
    }
}
