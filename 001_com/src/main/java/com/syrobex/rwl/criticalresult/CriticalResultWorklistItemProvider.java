/*
 * Supplies the rows of the critical-results worklist. Each query first refreshes the shared
 * CriticalResultProvider with the user's critical results from the critical-results service. It
 * then reads the accession numbers the provider now holds and fetches the matching orders, without
 * reports, from the worklist service. Those orders are wrapped into a MatchResult for the given
 * match.
 */
package com.syrobex.rwl.criticalresult;

import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.MatchResult;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.syrobex.criticalresultservice.lib.CriticalResultServices2;
import com.syrobex.lib.desktoputilities.engine.WorklistItemProvider;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.rwl.dataservice.WorklistService;
import com.syrobex.worklistservice.lib.WorklistQueryResult;

import java.util.List;
import java.util.Set;

public class CriticalResultWorklistItemProvider implements WorklistItemProvider {

    private final CriticalResultServices2 mCriticalResultServices;
    private final CriticalResultProvider mCriticalResultProvider;
    private final WorklistService mWorklistService;
    private final String mUsername;

    public CriticalResultWorklistItemProvider(CriticalResultServices2 criticalResultServices,
            CriticalResultProvider criticalResultProvider, WorklistService worklistService,
            String username) {
        // Any null argument fails here with NullPointerException instead of later during a query.
        mCriticalResultServices = Preconditions.checkNotNull(criticalResultServices);
        mCriticalResultProvider = Preconditions.checkNotNull(criticalResultProvider);
        mWorklistService = Preconditions.checkNotNull(worklistService);
        mUsername = Preconditions.checkNotNull(username);
    }

    @Override
    public MatchResult query(Match match) throws ServiceException {
        // Runs on every query so the provider reflects the server before its accession numbers are
        // read; a ServiceException here ends the query.
        updateCriticalResultProvider();

        Set accNums = mCriticalResultProvider.getAllAccessionNumbers();
        // With no accession numbers the orders call is skipped and an empty result is returned.
        if (accNums.isEmpty()) {
            return createEmptyResult(match);
        }
        // The set is copied into a list, and Guava's copyOf throws NullPointerException on a null
        // element.
        List orders = queryOrders(ImmutableList.copyOf(accNums));
        return wrapIntoResult(match, orders);
    }

    private void updateCriticalResultProvider() throws ServiceException {
        List results = mCriticalResultServices.getCriticalResultsForUser(mUsername);
        mCriticalResultProvider.setResultCommunications(results);
    }

    private List queryOrders(List accNums) throws ServiceException {
        return mWorklistService.getWorklistServices5().getOrdersByAccessionNumbersWithoutReports(accNums);
    }

    private static MatchResult createEmptyResult(Match match) {
        return wrapIntoResult(match, ImmutableList.of());
    }

    private static MatchResult wrapIntoResult(Match match, List orders) {
        return MatchResult.create(match, new WorklistQueryResult(false, orders));
    }

    @Override
    public List getItemCount(List orders) throws ServiceException {
        throw new UnsupportedOperationException();
    }
}
