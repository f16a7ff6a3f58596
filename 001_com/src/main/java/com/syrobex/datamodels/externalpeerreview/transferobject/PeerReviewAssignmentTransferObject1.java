/*
 * Copies the prior accession number out of a PeerReviewAssignment, and readResolve builds a new
 * assignment from it. After the no-argument constructor the field is null, so resolving then
 * yields an assignment with a null number.
 */
package com.syrobex.datamodels.externalpeerreview.transferobject;

import com.syrobex.datamodels.externalpeerreview.PeerReviewAssignment;

/**
 * Carries a PeerReviewAssignment as its fields.
 */
public class PeerReviewAssignmentTransferObject1 {
    private String mPriorAccessionNumber;

    public PeerReviewAssignmentTransferObject1() {
    }

    public PeerReviewAssignmentTransferObject1(PeerReviewAssignment value) {
        mPriorAccessionNumber = value.getPriorAccessionNumber();
    }

    public PeerReviewAssignment readResolve() {
        return new PeerReviewAssignment(mPriorAccessionNumber);
    }
}
