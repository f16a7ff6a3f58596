/*
 * Gives access to two versions of the order-linking service. TRIVIAL_INSTANCE returns null from
 * both getters, so any caller that may hold it must handle a null service.
 */
package com.syrobex.rwl.dataservice;

import com.syrobex.orderlinkingservice.lib.OrderLinkingService1;
import com.syrobex.orderlinkingservice.lib.OrderLinkingService2;

public interface OrderLinkingService {

    OrderLinkingService TRIVIAL_INSTANCE = new OrderLinkingService() {

        @Override
        public OrderLinkingService2 getOrderLinkingService2() {
            return null;
        }

        @Override
        public OrderLinkingService1 getOrderLinkingService1() {
            return null;
        }
    };

    OrderLinkingService1 getOrderLinkingService1();

    OrderLinkingService2 getOrderLinkingService2();

}
