package com.syrobex.datamodels.externalpeerreview;

/**
 * How many peer reviews the user must do in each review period, and how many are done.
 */
public class PeerReviewQuota {
    private final int mPeerReviewQuota;
    private final String mReviewPeriod;
    private final int mPeerReviewsDone;

    public PeerReviewQuota(int peerReviewQuota, String reviewPeriod, int peerReviewsDone) {
        mPeerReviewQuota = peerReviewQuota;
        mReviewPeriod = reviewPeriod;
        mPeerReviewsDone = peerReviewsDone;
    }

    public int getPeerReviewQuota() {
        return mPeerReviewQuota;
    }

    public String getReviewPeriod() {
        return mReviewPeriod;
    }

    public int getPeerReviewsDone() {
        return mPeerReviewsDone;
    }
}
