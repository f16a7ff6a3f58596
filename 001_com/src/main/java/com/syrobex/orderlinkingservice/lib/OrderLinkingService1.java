package com.syrobex.orderlinkingservice.lib;

import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.worklistservice.lib.exception.WorklistQueryServiceException;

import java.util.List;

/**
 * Remote API of OrderLinkingProtocol1: the orders linked with an order.
 */
public interface OrderLinkingService1 {
    public List queryLinkingInformation(WorkflowItemId itemId) throws WorklistQueryServiceException, ServiceException;
}
