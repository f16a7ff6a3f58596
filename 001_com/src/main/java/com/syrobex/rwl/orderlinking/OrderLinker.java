/*
 * Turns a leading order id into its linked group. IDENTITY links nothing: it returns the leading
 * id alone and reports itself as the identity linker.
 */
package com.syrobex.rwl.orderlinking;

import com.google.common.collect.Sets;
import com.syrobex.worklist.integration.OrderId;

public interface OrderLinker {

	OrderLinker IDENTITY = new OrderLinker() {
		@Override
		public LinkedOrders link(final OrderId leadingOrderId) {
			return new LinkedOrders(leadingOrderId, Sets.newHashSet());
		}

		@Override
		public boolean isIdentityLinker() {
			return true;
		}
	};

	public LinkedOrders link(OrderId leadingOrderId);
	public boolean isIdentityLinker();
}
