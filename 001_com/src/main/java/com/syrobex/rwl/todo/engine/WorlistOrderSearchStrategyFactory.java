/*
 * Picks the search strategy from the site configuration on each call. It returns
 * DeferredReportsSearchStrategy when external report queries are to be deferred and
 * DefaultSearchStrategy otherwise, each built on the given data service.
 */
package com.syrobex.rwl.todo.engine;

import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.todo.previewpanel.DefaultSearchStrategy;
import com.syrobex.rwl.todo.previewpanel.DeferredReportsSearchStrategy;
import com.syrobex.rwl.todo.previewpanel.SearchStrategy;

public class WorlistOrderSearchStrategyFactory {
    public static SearchStrategy getSearchStrategy(final WorklistDataService worklistDataService) {

        if (worklistDataService.getSiteConfiguration().deferExternalReportQueries()) {
            return new DeferredReportsSearchStrategy(worklistDataService);
        }
        return new DefaultSearchStrategy(worklistDataService);
    }
}
