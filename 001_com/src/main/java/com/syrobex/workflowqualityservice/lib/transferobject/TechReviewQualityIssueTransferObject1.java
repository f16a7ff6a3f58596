/*
 * Copies a TechReviewQualityIssue's custom user field and note into two fields and back without
 * conversion. It has the same shape as TechReviewActionTakenTransferObject1.
 */
package com.syrobex.workflowqualityservice.lib.transferobject;

import com.syrobex.datamodels.workflowquality.CustomUserField;
import com.syrobex.datamodels.workflowquality.TechReviewQualityIssue;

/**
 * Carries a TechReviewQualityIssue across the wire.
 */
public class TechReviewQualityIssueTransferObject1 {

    private CustomUserField mCustomUserField;
    private String mNote;

    public TechReviewQualityIssueTransferObject1() {
    }

    public TechReviewQualityIssueTransferObject1(TechReviewQualityIssue techReviewQualityIssue) {
        mCustomUserField = techReviewQualityIssue.getCustomUserField();
        mNote = techReviewQualityIssue.getNote();
    }

    /**
     * Returns a new TechReviewQualityIssue on every call, holding the stored CustomUserField
     * reference and note.
     */
    public TechReviewQualityIssue readResolve() {
        TechReviewQualityIssue techReviewQualityIssue = new TechReviewQualityIssue();
        techReviewQualityIssue.setCustomUserField(mCustomUserField);
        techReviewQualityIssue.setNote(mNote);
        return techReviewQualityIssue;
    }
}
