/*
 * Keeps linked-order groups in memory as immutable sets of order ids produced by the
 * OrderIdsExtractor. For a given order id, it rebuilds a LinkedOrders from the stored set through
 * WorklistOrderUtils. Both add and remove reduce their argument to ids first, so the extractor
 * must accept every object passed to them.
 */
package com.syrobex.rwl.orderlinking;

import DataStructures.UniqueSetCache;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.worklist.integration.OrderId;

import java.util.List;
import java.util.Set;

public class InMemoryLinkedOrdersCache implements LinkedOrdersCache {

	private final UniqueSetCache mLinkedOrders;
	private final OrderIdsExtractor mOrderIdsExtractor;

	public InMemoryLinkedOrdersCache(final OrderIdsExtractor orderIdsExtractor) {
		mLinkedOrders = new UniqueSetCache("LinkedOrdersCache");
		mOrderIdsExtractor = orderIdsExtractor;
	}

	@Override
	public void add(final Object linkedOrders) {
		mLinkedOrders.add(ImmutableSet.copyOf(getOrderIds(linkedOrders)));
	}

	@Override
	public void remove(final Object linkedOrders) {
		mLinkedOrders.remove(getOrderIds(linkedOrders));
	}

	@Override
	public LinkedOrders getLinkedOrder(final OrderId orderId) {
		// Yields null when the cache holds nothing for this id.
		final Set<Object> orders = mLinkedOrders.get(orderId);
		if (orders != null) {
			return WorklistOrderUtils.createLinkedOrders(Lists.newArrayList(orders));
		}

		return null;
	}

	private List<OrderId> getOrderIds(final Object linkedOrders) {
		return mOrderIdsExtractor.extractOrderIds(linkedOrders);
	}

	@Override
	public int size() {
		return mLinkedOrders.size();
	}
}
