package com.syrobex.datamodels.search.transferobject;

import DataModels.SearchFramework.Match;

import java.util.ArrayList;
import java.util.List;

/**
 * Carries a search Match as its clauses, each through its own transfer object.
 */
public class MatchTransferObject1 {
    private List mClauses;

    public MatchTransferObject1() {
    }

    public MatchTransferObject1(Match match) {
        mClauses = new ArrayList(match.getClauseList());
    }

    public Match readResolve() {
        return new Match(mClauses == null ? new ArrayList() : mClauses);
    }
}
