/*
 * Routes each query by type. An accession-number query goes straight to the worklist service,
 * which looks up orders for that one accession number without their reports. Every other query
 * goes to the wrapped provider, and so do all item-count requests.
 */
package com.syrobex.rwl.toread;

import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.MatchResult;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.syrobex.lib.desktoputilities.engine.WorklistItemProvider;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.rwl.dataservice.WorklistService;
import com.syrobex.worklistservice.lib.WorklistQueryResult;
import com.syrobex.worklistservice.lib.WorklistSearchUtilities;

import java.util.List;

/**
 * Wraps another provider of worklist items and injects logic for retrieving ready worklist orders when queries are made
 * with the accession number field
 */
public class ReadyWorklistItemProvider implements WorklistItemProvider {
    private final WorklistItemProvider mDelegateProvider;
    private final WorklistService mWorklistService;

    public ReadyWorklistItemProvider(final WorklistItemProvider delegateProvider, final WorklistService worklistService) {
        // Both collaborators are required. checkNotNull throws NullPointerException here at
        // construction rather than at the first query.
        mDelegateProvider = Preconditions.checkNotNull(delegateProvider);
        mWorklistService = Preconditions.checkNotNull(worklistService);
    }

    @Override
    public MatchResult query(final Match queryMatcher) throws ServiceException {
        if (WorklistSearchUtilities.isAccessionNumberQuery(queryMatcher)) {
            return queryByAccessionNumber(queryMatcher);
        }

        return mDelegateProvider.query(queryMatcher);
    }

    private MatchResult queryByAccessionNumber(final Match queryMatcher) throws ServiceException {
        final String queryAccessionNumber = WorklistSearchUtilities.getQueryAccessionNumber(queryMatcher);
        // The extracted number is wrapped in a one-element immutable list. ImmutableList.of throws
        // NullPointerException if the extracted number is null.
        final List wrappers = mWorklistService.getWorklistServices5().getOrdersByAccessionNumbersWithoutReports(
                ImmutableList.of(queryAccessionNumber));

        // The service's order wrappers are returned as a MatchResult bound to the original
        // matcher, the same type the delegate returns.
        return MatchResult.create(queryMatcher, new WorklistQueryResult(false, wrappers));
    }

    @Override
    public List getItemCount(final List counts) throws ServiceException {
        return mDelegateProvider.getItemCount(counts);
    }
}
