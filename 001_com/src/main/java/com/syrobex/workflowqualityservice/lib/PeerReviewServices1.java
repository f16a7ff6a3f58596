package com.syrobex.workflowqualityservice.lib;

import com.syrobex.datamodels.workflowquality.PeerReview;
import com.syrobex.lib.serialization.exception.ServiceException;

/**
 * Remote API of PeerReviewProtocol1: the peer review of a radiologist's read of an order.
 */
public interface PeerReviewServices1 {
    public boolean hasPeerReview(String workflowItemId) throws ServiceException;
    public PeerReview submitPeerReview(PeerReview peerReview) throws ServiceException;
}
