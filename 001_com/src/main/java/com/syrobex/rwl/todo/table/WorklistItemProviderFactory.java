/*
 * Builds WorklistItemProvider instances bound to one worklist id and one service. Order queries
 * for orders without reports and per-match order counts both go through the service's
 * getWorklistServices5() facade, after the match input has been passed to
 * MatchUtilities.ensureAtLeastOneClause.
 */
package com.syrobex.rwl.todo.table;

import com.syrobex.lib.desktoputilities.engine.WorklistItemProvider;
import com.syrobex.rwl.dataservice.WorklistService;
import com.syrobex.worklistservice.lib.WorklistId;

import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.MatchResult;
import DataModels.SearchFramework.MatchUtilities;

import com.syrobex.lib.serialization.exception.ServiceException;

import java.util.List;

public class WorklistItemProviderFactory {

    /**
     * Private constructor, so the class is only used through its static factory.
     */
    private WorklistItemProviderFactory() {
    }

    public static WorklistItemProvider createProvider(final WorklistId worklistId, final WorklistService service) {
        // The anonymous provider captures worklistId and service, and it fetches the facade again
        // on every call instead of caching it.
        return new WorklistItemProvider() {

            @Override
            public MatchResult query(Match match) throws ServiceException {
                MatchUtilities.ensureAtLeastOneClause(match);
                return service.getWorklistServices5().queryOrdersWithoutReports(worklistId, match);
            }

            @Override
            public List getItemCount(List matches) throws ServiceException {
                MatchUtilities.ensureAtLeastOneClause(matches);
                return service.getWorklistServices5().queryOrderCounts(worklistId, matches);
            }
        };
    }

}
