package com.syrobex.workflowqualityservice.lib;

import com.syrobex.datamodels.workflowquality.TechReview;
import com.syrobex.lib.serialization.exception.ServiceException;

/**
 * Remote API of TechReviewProtocol1: the technical quality review of an order's images.
 */
public interface TechReviewServices1 {
    public boolean hasTechReview(String orderNumber) throws ServiceException;
    public TechReview submitTechReview(TechReview review) throws ServiceException;
}
