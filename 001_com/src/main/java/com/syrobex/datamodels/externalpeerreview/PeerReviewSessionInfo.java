/*
 * Pairs the session id and user name of one external peer review session; both are final and set
 * only by the constructor.
 */
package com.syrobex.datamodels.externalpeerreview;

/**
 * A session with the external peer review service.
 */
public class PeerReviewSessionInfo {
    private final String mSessionId;
    private final String mUsername;

    public PeerReviewSessionInfo(String sessionId, String username) {
        mSessionId = sessionId;
        mUsername = username;
    }

    public String getSessionId() {
        return mSessionId;
    }

    public String getUsername() {
        return mUsername;
    }
}
