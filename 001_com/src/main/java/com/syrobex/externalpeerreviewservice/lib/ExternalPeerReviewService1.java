package com.syrobex.externalpeerreviewservice.lib;

import com.syrobex.datamodels.externalpeerreview.PeerReviewAssignment;
import com.syrobex.datamodels.externalpeerreview.PeerReviewQuota;
import com.syrobex.datamodels.externalpeerreview.PeerReviewSessionInfo;
import com.syrobex.lib.serialization.exception.ServiceException;

/**
 * Every call after login takes the session that login returned; logout removes that session.
 */
public interface ExternalPeerReviewService1 {

    /**
     * Returns peer review session info for the current user credentials
     */
    PeerReviewSessionInfo login() throws ServiceException;

    /**
     * Removes the specified peer review session
     */
    void logout(PeerReviewSessionInfo session) throws ServiceException;

    /**
     * Fetches the peer review quota for the given session
     */
    PeerReviewQuota getPeerReviewQuota(PeerReviewSessionInfo session) throws ServiceException;

    /**
     * Fetches the peer review assignment indicated by the supplied assignment id and access code.
     */
    PeerReviewAssignment getPeerReviewAssignment(PeerReviewSessionInfo session, String assignmentId, String accessCode)
        throws ServiceException;

}
