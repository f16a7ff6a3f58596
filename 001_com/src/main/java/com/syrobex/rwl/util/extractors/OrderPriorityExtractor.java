/*
 * Exposes an order's highest-priority key from WorklistOrderUtils.getOrderHighestPriorityKey as
 * this extractor's comparable value.
 */
package com.syrobex.rwl.util.extractors;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklistcommon.util.WorklistPropertyKey;
import com.syrobex.rwl.util.WorklistOrderUtils;

public class OrderPriorityExtractor implements WorklistOrderComparableExtractor {

    @Override
    public WorklistPropertyKey extractValue(final WorklistOrder worklistOrder) {
        return WorklistOrderUtils.getOrderHighestPriorityKey(worklistOrder);
    }
}
