/*
 * Immutable pair of a query's MatchResult and the Match that produced it, handed from the searcher
 * to each WorklistSearchListener. The constructor stores both references as given.
 */
package com.syrobex.lib.desktoputilities.engine;

import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.MatchResult;

public class WorklistItemSearchResult {

    private final MatchResult mMatchResult;
    private final Match mQueryMatchExpression;

    public WorklistItemSearchResult(MatchResult matchResult, Match queryMatchExpression) {
        mMatchResult = matchResult;
        mQueryMatchExpression = queryMatchExpression;
    }

    public MatchResult getMatchResult() {
        return mMatchResult;
    }

    public Match getQueryMatchExpression() {
        return mQueryMatchExpression;
    }
}
