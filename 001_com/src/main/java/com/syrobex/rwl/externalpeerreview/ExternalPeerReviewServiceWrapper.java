/*
 * Implements the peer review service interface by building a fresh client for every call and
 * delegating to it. Each client gets the fixed base URL and user name plus the session id current
 * at that moment. Because the session id is read on every call, a renewed id is picked up without
 * rebuilding the wrapper. login also traces the user name returned by the peer review system.
 */
package com.syrobex.rwl.externalpeerreview;

import com.syrobex.datamodels.externalpeerreview.PeerReviewAssignment;
import com.syrobex.datamodels.externalpeerreview.PeerReviewQuota;
import com.syrobex.datamodels.externalpeerreview.PeerReviewSessionInfo;
import com.syrobex.datamodels.user.SessionIdProvider;
import com.syrobex.externalpeerreviewservice.lib.ExternalPeerReviewClient;
import com.syrobex.externalpeerreviewservice.lib.ExternalPeerReviewService1;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;

import java.net.URL;

public class ExternalPeerReviewServiceWrapper implements ExternalPeerReviewService1 {
    private final URL mBaseUrl;
    private final String mUsername;
    /**
     * Queried on each call, not once at construction.
     */
    private final SessionIdProvider mSessionIdProvider;

    public ExternalPeerReviewServiceWrapper(URL baseUrl, String username, SessionIdProvider sessionIdProvider) {
        mBaseUrl = baseUrl;
        mUsername = username;
        mSessionIdProvider = sessionIdProvider;
    }

    @Override
    public PeerReviewSessionInfo login() throws ServiceException {
        PeerReviewSessionInfo peerReviewSessionInfo = createService().login();
        // Traces the user name that the peer review system tied to the new session.
        DebugUtilities.printTrace("PeerReviewSessionInfo username = " + peerReviewSessionInfo.getUsername());
        return peerReviewSessionInfo;
    }

    @Override
    public void logout(PeerReviewSessionInfo peerReviewSessionInfo) throws ServiceException {
        createService().logout(peerReviewSessionInfo);
    }

    @Override
    public PeerReviewQuota getPeerReviewQuota(PeerReviewSessionInfo peerReviewSessionInfo) throws ServiceException {
        return createService().getPeerReviewQuota(peerReviewSessionInfo);
    }

    @Override
    public PeerReviewAssignment getPeerReviewAssignment(PeerReviewSessionInfo peerReviewSessionInfo,
                                                        String orderAccessionNumber,
                                                        String patientId) throws ServiceException {
        return createService().getPeerReviewAssignment(peerReviewSessionInfo, orderAccessionNumber, patientId);
    }

    /**
     * No client is cached, so each request pays for creating one. A ServiceException thrown while
     * creating it propagates out of whichever method called this.
     */
    private ExternalPeerReviewService1 createService() throws ServiceException {
        return ExternalPeerReviewClient.createExternalPeerReviewClient(mBaseUrl, mUsername,
               mSessionIdProvider.getSessionId());
    }
}
