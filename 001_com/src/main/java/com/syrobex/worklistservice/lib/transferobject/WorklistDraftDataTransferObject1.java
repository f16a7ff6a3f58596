/*
 * Flattens a WorklistDraftData into its content type and byte content, and rebuilds one from them
 * in readResolve.
 */
package com.syrobex.worklistservice.lib.transferobject;

import com.syrobex.datamodels.worklist.WorklistDraftData;

/**
 * Carries a WorklistDraftData as its content type and content.
 */
public class WorklistDraftDataTransferObject1 {

    private String mContentType;
    private byte[] mContent;

    public WorklistDraftDataTransferObject1() {
    }

    public WorklistDraftDataTransferObject1(WorklistDraftData draftData) {
        mContentType = draftData.getContentType();
        // Keeps the returned array without copying it.
        mContent = draftData.getContent();
    }

    public WorklistDraftData readResolve() {
        return new WorklistDraftData(mContentType, mContent);
    }
}
