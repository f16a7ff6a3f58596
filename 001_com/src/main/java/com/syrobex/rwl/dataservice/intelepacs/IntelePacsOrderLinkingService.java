/*
 * Exposes order linking queries under protocol versions 1 and 2, deciding version 2 support once
 * from the runtime type of the OrderLinkingService1 supplied at construction. That supplied
 * instance is only inspected, never called: every query builds a new client from the session's
 * base URL, username and session id. getOrderLinkingService2 hands out the shared impl only when
 * version 2 was detected and returns null otherwise, while version 1 queries always go through.
 * Version 2 methods still throw UnsupportedProtocolException if either the stored flag or the
 * newly created client lacks version 2.
 */
package com.syrobex.rwl.dataservice.intelepacs;

import com.google.common.base.Preconditions;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.lib.desktoputilities.session.SessionInfoProvider;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.lib.serialization.exception.UnsupportedProtocolException;
import com.syrobex.orderlinkingservice.lib.OrderLinkingClient;
import com.syrobex.orderlinkingservice.lib.OrderLinkingService1;
import com.syrobex.orderlinkingservice.lib.OrderLinkingService2;
import com.syrobex.rwl.dataservice.OrderLinkingService;
import com.syrobex.worklistservice.lib.exception.WorklistQueryServiceException;

import java.util.List;

public class IntelePacsOrderLinkingService implements OrderLinkingService {
    private final OrderLinkingServiceImpl mOrderLinkingService;

    public IntelePacsOrderLinkingService (final OrderLinkingService1 orderLinkingService1,
                                          final SessionInfoProvider sessionInfoProvider) {
        // Both arguments are rejected with NullPointerException here, before the impl repeats the
        // same checks.
        Preconditions.checkNotNull(orderLinkingService1);
        Preconditions.checkNotNull(sessionInfoProvider);
        mOrderLinkingService = new OrderLinkingServiceImpl(orderLinkingService1, sessionInfoProvider);
    }

    @Override
    public OrderLinkingService1 getOrderLinkingService1 () {
        return mOrderLinkingService;
    }

    @Override
    public OrderLinkingService2 getOrderLinkingService2 () {
        // Callers must check for null: when the constructor received an instance that is only an
        // OrderLinkingService1, isVersionSupported(2) is false and no version 2 view is offered.
        return mOrderLinkingService.isVersionSupported(2) ? mOrderLinkingService : null;
    }

    /**
     * Implementation of the order linking service that creates a new order linking client
     * from the session information for every call. Version 2 calls are only available when
     * the service given at construction supports OrderLinkingService2.
     */
    static class OrderLinkingServiceImpl implements OrderLinkingService2 {
        private final SessionInfoProvider mSessionInfoProvider;
        private final boolean mVersion2Supported;

        public OrderLinkingServiceImpl (final OrderLinkingService1 service1,
                                        final SessionInfoProvider sessionInfoProvider) {
            Preconditions.checkNotNull(service1);
            Preconditions.checkNotNull(sessionInfoProvider);

            mSessionInfoProvider = sessionInfoProvider;
            // Fixed for the lifetime of this object, so only the type of the instance passed here
            // decides version 2 support.
            mVersion2Supported = service1 instanceof OrderLinkingService2 ? true : false;
            if (! mVersion2Supported) {
                DebugUtilities.printTrace("OrderLinkingService2 is not available. Long Term Parked information will not be available.");
            }
        }

        @Override
        public List queryLinkingInformation (final WorkflowItemId itemId) throws WorklistQueryServiceException, ServiceException {
            // Uses a version 1 client directly, so this query works whether or not version 2 was
            // detected.
            final OrderLinkingService1 client = OrderLinkingClient.createOrderLinkingServiceClient(mSessionInfoProvider.getBaseUrl(),
                                                                                                   mSessionInfoProvider.getUsername(),
                                                                                                   mSessionInfoProvider.getSessionId());
            return client.queryLinkingInformation(itemId);
        }
        
        @Override
        public List queryLinkingInformationBatch (final List workflowItemIds) throws WorklistQueryServiceException, ServiceException {
            final OrderLinkingService2 client = createOrderLinkingService2Client();
            return client.queryLinkingInformationBatch(workflowItemIds);
        }

        @Override
        public List queryPredefinedLinking (final List linkingParameters) throws WorklistQueryServiceException, ServiceException {
            final OrderLinkingService2 client = createOrderLinkingService2Client();
            return client.queryPredefinedLinking(linkingParameters);
        }

        private OrderLinkingService2 createOrderLinkingService2Client ()
                throws UnsupportedProtocolException, ServiceException {
            // First gate is the flag from construction, checked before any client is created.
            if (! mVersion2Supported) {
                throw new UnsupportedProtocolException("OrderLinkingService2 not supported.");
            }

            final OrderLinkingService1 client = OrderLinkingClient.createOrderLinkingServiceClient(mSessionInfoProvider.getBaseUrl(),
                                                                                                   mSessionInfoProvider.getUsername(),
                                                                                                   mSessionInfoProvider.getSessionId());

            // Second gate is the new client's own type; both gates throw the same exception with
            // the same message, so callers cannot tell from it which one failed.
            if (client instanceof OrderLinkingService2) {
                return (OrderLinkingService2) client;
            }
            throw new UnsupportedProtocolException("OrderLinkingService2 not supported.");
        }
        
        /**
         * Version 1 is always reported as supported, version 2 follows the construction-time flag,
         * and any other number such as 0 or 3 yields false.
         */
        public boolean isVersionSupported (final int version) {
            switch(version) {
            case 1:
                return true;
            case 2:
                return mVersion2Supported;
            }
            return false;
        }
    }

}
