package com.syrobex.datamodels.search.transferobject;

import DataModels.SearchFramework.Operator;
import DataModels.SearchFramework.Term;

/**
 * Carries a search Term as its attribute, operator name and value. An operator name this side does
 * not know reads back as an operator that keeps the name and is not supported.
 */
public class TermTransferObject1 {
    private String mAttribute;
    private String mOperator;
    private String mValue;

    public TermTransferObject1() {
    }

    public TermTransferObject1(Term term) {
        mAttribute = term.getAttribute();
        mOperator = term.getOperator() == null ? null : term.getOperator().getName();
        mValue = term.getValue();
    }

    public Term readResolve() {
        return new Term(mAttribute, mOperator == null ? null : Operator.createNoLogicOperator(mOperator), mValue);
    }
}
