/*
 * Flattens a WorklistQueryResult into its two fields and rebuilds it in readResolve.
 */
package com.syrobex.worklistservice.lib.transferobject;

import com.syrobex.worklistservice.lib.WorklistQueryResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Carries a WorklistQueryResult as its degraded flag and its orders.
 */
public class WorklistQueryResultTransferObject1 {

    private boolean mDegradedMode;
    private List mOrders;

    public WorklistQueryResultTransferObject1() {
    }

    public WorklistQueryResultTransferObject1(WorklistQueryResult result) {
        mDegradedMode = result.isDegradedMode();
        // Copies the orders into a new list, so later changes to the result's own list do not
        // reach this object. A null order list throws NullPointerException here.
        mOrders = new ArrayList(result.getOrders());
    }

    public WorklistQueryResult readResolve() {
        return new WorklistQueryResult(mDegradedMode, mOrders);
    }
}
