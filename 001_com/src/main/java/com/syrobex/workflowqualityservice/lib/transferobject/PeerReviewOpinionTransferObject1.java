/*
 * Copies a PeerReviewOpinion's custom user field and note into two fields, and readResolve builds
 * a new opinion from them without any conversion.
 */
package com.syrobex.workflowqualityservice.lib.transferobject;

import com.syrobex.datamodels.workflowquality.CustomUserField;
import com.syrobex.datamodels.workflowquality.PeerReviewOpinion;

/**
 * Carries a PeerReviewOpinion across the wire.
 */
public class PeerReviewOpinionTransferObject1 {

    private CustomUserField mCustomUserField;
    private String mNote;

    public PeerReviewOpinionTransferObject1() {
    }

    public PeerReviewOpinionTransferObject1(PeerReviewOpinion peerReviewOpinion) {
        mCustomUserField = peerReviewOpinion.getCustomUserField();
        mNote = peerReviewOpinion.getNote();
    }

    /**
     * Returns a fresh PeerReviewOpinion each time, set with the stored CustomUserField reference
     * and note.
     */
    public PeerReviewOpinion readResolve() {
        PeerReviewOpinion peerReviewOpinion = new PeerReviewOpinion();
        peerReviewOpinion.setCustomUserField(mCustomUserField);
        peerReviewOpinion.setNote(mNote);
        return peerReviewOpinion;
    }
}
