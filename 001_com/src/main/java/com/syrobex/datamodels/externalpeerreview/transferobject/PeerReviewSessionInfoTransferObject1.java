/*
 * Holds the session id and user name of a PeerReviewSessionInfo. readResolve returns a new
 * PeerReviewSessionInfo with those two values, so the result is a fresh instance, not the source
 * object.
 */
package com.syrobex.datamodels.externalpeerreview.transferobject;

import com.syrobex.datamodels.externalpeerreview.PeerReviewSessionInfo;

/**
 * Carries a PeerReviewSessionInfo as its fields.
 */
public class PeerReviewSessionInfoTransferObject1 {
    private String mSessionId;
    private String mUsername;

    public PeerReviewSessionInfoTransferObject1() {
    }

    public PeerReviewSessionInfoTransferObject1(PeerReviewSessionInfo value) {
        mSessionId = value.getSessionId();
        mUsername = value.getUsername();
    }

    public PeerReviewSessionInfo readResolve() {
        return new PeerReviewSessionInfo(mSessionId, mUsername);
    }
}
