package com.syrobex.datamodels.search.transferobject;

import DataModels.SearchFramework.Clause;

import java.util.ArrayList;
import java.util.List;

/**
 * Carries a search Clause as its terms, each through its own transfer object.
 */
public class ClauseTransferObject1 {
    private List mTerms;

    public ClauseTransferObject1() {
    }

    public ClauseTransferObject1(Clause clause) {
        mTerms = new ArrayList(clause.getTermList());
    }

    public Clause readResolve() {
        return new Clause(mTerms == null ? new ArrayList() : mTerms);
    }
}
