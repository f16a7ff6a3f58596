/*
 * Filters by passing each match expression builder on to the shared periodic worklist searcher;
 * this class itself holds no other filter state.
 */
package com.syrobex.lib.desktoputilities.filtering;

import com.syrobex.lib.desktoputilities.engine.PeriodicWorklistItemSearcher;

public class RemoteOnlyFilterEngine implements FilterEngine {

    private final PeriodicWorklistItemSearcher mItemSearcher;

    public RemoteOnlyFilterEngine(final PeriodicWorklistItemSearcher itemSearcher) {
        mItemSearcher = itemSearcher;
    }

    @Override
    public void doFilter(final MatchExpressionBuilder matchExpressionBuilder) {
        mItemSearcher.setMatchExpressionBuilder(matchExpressionBuilder);
    }
}
