/*
 * Splits a WorklistDraft into its two parts and joins them again in readResolve.
 */
package com.syrobex.worklistservice.lib.transferobject;

import com.syrobex.datamodels.worklist.WorklistDraft;
import com.syrobex.datamodels.worklist.WorklistDraftData;
import com.syrobex.datamodels.worklist.WorklistDraftInfo;

/**
 * Carries a WorklistDraft as its data and its info.
 */
public class WorklistDraftTransferObject1 {

    /**
     * These fields hold the model objects themselves, not transfer objects. WorkflowProtocol7
     * registers transfer classes for both model types.
     */
    private WorklistDraftData mDraftData;
    private WorklistDraftInfo mDraftInfo;

    public WorklistDraftTransferObject1() {
    }

    public WorklistDraftTransferObject1(WorklistDraft draft) {
        mDraftData = draft.getDraftData();
        mDraftInfo = draft.getDraftInfo();
    }

    public WorklistDraft readResolve() {
        return new WorklistDraft(mDraftData, mDraftInfo);
    }
}
