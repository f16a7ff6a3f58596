/*
 * Looks up the linked-order group for one order id.
 */
package com.syrobex.rwl.orderlinking;

import com.syrobex.worklist.integration.OrderId;

public interface LinkedOrdersProvider {
	LinkedOrders getLinkedOrder(OrderId orderId);
}
