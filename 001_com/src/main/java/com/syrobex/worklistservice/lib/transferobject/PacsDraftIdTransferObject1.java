/*
 * Turns a PacsDraftId into its id string and back again.
 */
package com.syrobex.worklistservice.lib.transferobject;

import com.syrobex.datamodels.worklist.PacsDraftId;

/**
 * Carries a PacsDraftId as its id.
 */
public class PacsDraftIdTransferObject1 {

    private String mDraftId;

    public PacsDraftIdTransferObject1() {
    }

    /**
     * A null draftId fails here with NullPointerException before any field is set.
     */
    public PacsDraftIdTransferObject1(PacsDraftId draftId) {
        mDraftId = draftId.getId();
    }

    public PacsDraftId readResolve() {
        return new PacsDraftId(mDraftId);
    }
}
