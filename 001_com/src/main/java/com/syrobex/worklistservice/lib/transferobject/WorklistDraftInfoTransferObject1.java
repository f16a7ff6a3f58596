/*
 * Moves a WorklistDraftInfo through the inherited property-map transfer logic.
 */
package com.syrobex.worklistservice.lib.transferobject;

import com.syrobex.datamodels.worklist.WorklistDraftInfo;
import com.syrobex.datamodels.worklist.transferobject.PropertyMapTransferObject;

/**
 * Carries a WorklistDraftInfo as its property values.
 */
public class WorklistDraftInfoTransferObject1 extends PropertyMapTransferObject {

    public WorklistDraftInfoTransferObject1() {
    }

    public WorklistDraftInfoTransferObject1(WorklistDraftInfo draftInfo) {
        super(draftInfo);
    }

    /**
     * Passes a new, empty WorklistDraftInfo to the inherited fill and returns whatever fill
     * returns.
     */
    public WorklistDraftInfo readResolve() {
        return fill(new WorklistDraftInfo());
    }
}
