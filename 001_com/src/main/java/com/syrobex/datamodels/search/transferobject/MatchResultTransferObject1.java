/*
 * Converts a search MatchResult to its match, result and two flags and back again. readResolve
 * rebuilds it through MatchResult.create, not a constructor.
 */
package com.syrobex.datamodels.search.transferobject;

import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.MatchResult;

/**
 * Carries a MatchResult as its match, result and flags.
 */
public class MatchResultTransferObject1 {
    private Match mMatch;
    /**
     * Any object; it is passed through unchanged.
     */
    private Object mResult;
    private boolean mSuperset;
    private boolean mTruncated;

    public MatchResultTransferObject1() {
    }

    public MatchResultTransferObject1(MatchResult matchResult) {
        mMatch = matchResult.getMatch();
        mResult = matchResult.getResult();
        mSuperset = matchResult.isSuperset();
        mTruncated = matchResult.isTruncated();
    }

    public MatchResult readResolve() {
        // Rebuilds through the factory from the four stored values.
        return MatchResult.create(mMatch, mResult, mSuperset, mTruncated);
    }
}
