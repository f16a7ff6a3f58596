/*
 * Adds mutation to LinkedOrdersProvider: whole groups are added and removed after
 * OrderIdsExtractor reduces them to order ids.
 */
package com.syrobex.rwl.orderlinking;

import com.google.common.annotations.VisibleForTesting;

import java.util.List;

public interface LinkedOrdersCache extends LinkedOrdersProvider {

	public interface OrderIdsExtractor<T> {
		List extractOrderIds(T linkedOrders);
	}

	void add(Object linkedOrders);

	void remove(Object linkedOrders);

	@VisibleForTesting
	int size();
}
