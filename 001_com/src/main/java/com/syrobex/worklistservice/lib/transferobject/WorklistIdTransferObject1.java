package com.syrobex.worklistservice.lib.transferobject;

import com.syrobex.worklistservice.lib.WorklistId;

/**
 * Carries a WorklistId as its name; reading it back gives the canonical WorklistId of that name.
 */
public class WorklistIdTransferObject1 {

    private String mName;

    public WorklistIdTransferObject1() {
    }

    public WorklistIdTransferObject1(WorklistId worklistId) {
        mName = worklistId.getName();
    }

    public WorklistId readResolve() {
        return WorklistId.fromString(mName);
    }
}
