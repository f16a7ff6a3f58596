package com.syrobex.datamodels.externalpeerreview;

/**
 * A study assigned to the user for external peer review, named by the accession number of the
 * prior study to review.
 */
public class PeerReviewAssignment {
    private final String mPriorAccessionNumber;

    public PeerReviewAssignment(String priorAccessionNumber) {
        mPriorAccessionNumber = priorAccessionNumber;
    }

    public String getPriorAccessionNumber() {
        return mPriorAccessionNumber;
    }
}
