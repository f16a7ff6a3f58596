/*
 * Computes an order's worklist state from a caller-supplied list of state rules via
 * WorklistOrderUtils.getWorklistOrderState.
 */
package com.syrobex.rwl.util.extractors;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.rwl.util.WorklistOrderUtils;

import java.util.List;

public class OrderStateExtractor implements WorklistOrderComparableExtractor {
    /**
     * The rules list is stored as given, and its element type is not checked here.
     */
    private final List mWorklistStateRules;

    public OrderStateExtractor(final List worklistStateRules) {
        mWorklistStateRules = worklistStateRules;
    }

    @Override
    public Comparable extractValue(final WorklistOrder worklistOrder) {
        return WorklistOrderUtils.getWorklistOrderState(worklistOrder, mWorklistStateRules);
    }
}
