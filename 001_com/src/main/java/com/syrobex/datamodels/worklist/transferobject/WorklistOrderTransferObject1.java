/*
 * Transfers an order as its non-null property values keyed by name, using
 * PropertyMapTransferObject.
 */
package com.syrobex.datamodels.worklist.transferobject;

import com.syrobex.datamodels.worklist.WorklistOrder;

/**
 * Carries a WorklistOrder as its property values.
 */
public class WorklistOrderTransferObject1 extends PropertyMapTransferObject {
    public WorklistOrderTransferObject1() {
    }

    public WorklistOrderTransferObject1(WorklistOrder order) {
        super(order);
    }

    public WorklistOrder readResolve() {
        // Carried values are set onto a fresh order; the others stay unset.
        return fill(new WorklistOrder());
    }
}
