/*
 * Describes version 2 of the order linking protocol. Its registrations are identical to
 * OrderLinkingProtocol1's, but it names OrderLinkingService2 as its API.
 */
package com.syrobex.orderlinkingservice.lib;

import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklist.transferobject.orderlinking.WorkflowItemIdTransferObject1;
import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;
import com.syrobex.worklistservice.lib.exception.WorklistQueryServiceException;

/**
 * Singleton protocol whose service API is OrderLinkingService2; order ids travel as their order
 * linking transfer object.
 */
public class OrderLinkingProtocol2 extends AbstractApplicationProtocol {

    private static final OrderLinkingProtocol2 mInstance = new OrderLinkingProtocol2();
    private static final String MINOR_VERSION = "0";

    /**
     * Each constructor fills only its own instance, so a type added to one order linking protocol
     * is not seen by the other.
     */
    private OrderLinkingProtocol2() {
        addTransferClass(WorkflowItemId.class, WorkflowItemIdTransferObject1.class);
        addException(WorklistQueryServiceException.class);
    }

    @Override
    public Class getServiceApi() {
        // This is the one difference from version 1. OrderLinkingClient lists this protocol ahead
        // of OrderLinkingProtocol1.
        return OrderLinkingService2.class;
    }

    @Override
    public String getMinorVersion() {
        return MINOR_VERSION;
    }

    public static OrderLinkingProtocol2 getInstance() {
        return mInstance;
    }
}
