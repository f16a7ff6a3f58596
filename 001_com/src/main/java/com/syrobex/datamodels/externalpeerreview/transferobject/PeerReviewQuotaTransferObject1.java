/*
 * Copies quota, review period and reviews done out of a PeerReviewQuota, and readResolve passes
 * them to a new PeerReviewQuota in that constructor order. After the no-argument constructor, both
 * counts are 0 and the period is null.
 */
package com.syrobex.datamodels.externalpeerreview.transferobject;

import com.syrobex.datamodels.externalpeerreview.PeerReviewQuota;

/**
 * Carries a PeerReviewQuota as its fields.
 */
public class PeerReviewQuotaTransferObject1 {
    private int mPeerReviewQuota;
    private String mReviewPeriod;
    private int mPeerReviewsDone;

    public PeerReviewQuotaTransferObject1() {
    }

    public PeerReviewQuotaTransferObject1(PeerReviewQuota value) {
        mPeerReviewQuota = value.getPeerReviewQuota();
        mReviewPeriod = value.getReviewPeriod();
        mPeerReviewsDone = value.getPeerReviewsDone();
    }

    public PeerReviewQuota readResolve() {
        return new PeerReviewQuota(mPeerReviewQuota, mReviewPeriod, mPeerReviewsDone);
    }
}
