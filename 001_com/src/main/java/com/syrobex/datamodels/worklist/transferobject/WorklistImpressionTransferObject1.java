/*
 * Transfers an impression through PropertyMapTransferObject as values keyed by property name, with
 * null values left out.
 */
package com.syrobex.datamodels.worklist.transferobject;

import com.syrobex.datamodels.worklist.WorklistImpression;

/**
 * Carries a WorklistImpression as its property values.
 */
public class WorklistImpressionTransferObject1 extends PropertyMapTransferObject {
    public WorklistImpressionTransferObject1() {
    }

    public WorklistImpressionTransferObject1(WorklistImpression impression) {
        super(impression);
    }

    public WorklistImpression readResolve() {
        // Starts from a new impression and sets only the properties that were carried.
        return fill(new WorklistImpression());
    }
}
