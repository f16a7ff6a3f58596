/*
 * Describes version 1 of the order linking protocol: OrderLinkingService1 as its API,
 * WorkflowItemId carried by its order linking transfer object, and WorklistQueryServiceException
 * as the one registered failure.
 */
package com.syrobex.orderlinkingservice.lib;

import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklist.transferobject.orderlinking.WorkflowItemIdTransferObject1;
import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;
import com.syrobex.worklistservice.lib.exception.WorklistQueryServiceException;

/**
 * Singleton protocol whose service API is OrderLinkingService1; order ids travel as their order
 * linking transfer object.
 */
public class OrderLinkingProtocol1 extends AbstractApplicationProtocol {

    /**
     * Built once during class initialization, and getInstance always returns this object.
     */
    private static final OrderLinkingProtocol1 mInstance = new OrderLinkingProtocol1();
    private static final String MINOR_VERSION = "0";

    /**
     * Registers the same transfer class and exception as OrderLinkingProtocol2; the two classes
     * differ only in what getServiceApi returns.
     */
    private OrderLinkingProtocol1() {
        addTransferClass(WorkflowItemId.class, WorkflowItemIdTransferObject1.class);
        addException(WorklistQueryServiceException.class);
    }

    @Override
    public Class getServiceApi() {
        return OrderLinkingService1.class;
    }

    @Override
    public String getMinorVersion() {
        return MINOR_VERSION;
    }

    public static OrderLinkingProtocol1 getInstance() {
        return mInstance;
    }
}
