package com.syrobex.orderlinkingservice.lib;

import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.worklistservice.lib.exception.WorklistQueryServiceException;

import java.util.List;

/**
 * Version 2 answers for several orders in one call and for predefined (long term parked) links.
 */
public interface OrderLinkingService2 extends OrderLinkingService1 {
    public List queryLinkingInformationBatch(List workflowItemIds) throws WorklistQueryServiceException, ServiceException;
    public List queryPredefinedLinking(List linkingParameters) throws WorklistQueryServiceException, ServiceException;
}
