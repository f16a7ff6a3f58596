/*
 * Copies a TechReviewActionTaken's custom user field and note into two fields and back, unchanged.
 * It has the same shape as the opinion and quality issue transfer objects.
 */
package com.syrobex.workflowqualityservice.lib.transferobject;

import com.syrobex.datamodels.workflowquality.CustomUserField;
import com.syrobex.datamodels.workflowquality.TechReviewActionTaken;

/**
 * Carries a TechReviewActionTaken across the wire.
 */
public class TechReviewActionTakenTransferObject1 {

    private CustomUserField mCustomUserField;
    private String mNote;

    public TechReviewActionTakenTransferObject1() {
    }

    public TechReviewActionTakenTransferObject1(TechReviewActionTaken techReviewActionTaken) {
        mCustomUserField = techReviewActionTaken.getCustomUserField();
        mNote = techReviewActionTaken.getNote();
    }

    /**
     * Builds a new TechReviewActionTaken on each call from the stored CustomUserField reference
     * and note.
     */
    public TechReviewActionTaken readResolve() {
        TechReviewActionTaken techReviewActionTaken = new TechReviewActionTaken();
        techReviewActionTaken.setCustomUserField(mCustomUserField);
        techReviewActionTaken.setNote(mNote);
        return techReviewActionTaken;
    }
}
