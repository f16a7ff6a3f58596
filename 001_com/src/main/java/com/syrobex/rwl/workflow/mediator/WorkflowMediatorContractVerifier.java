/*
 * Checks that workflow listener callbacks arrive in a legal order, and fails through Guava
 * Preconditions (IllegalStateException or NullPointerException) when they do not. It keeps two
 * pieces of state: the ids opened and not yet closed, and the single current id.
 * flagOrderAsCurrent opens ids and sets the current one, flagOrderAsParked clears it, and
 * flagOrderAsClosed removes an id. The contract is that an item is first opened with a non-null,
 * non-REFRESH load type, is parked before another item becomes current, and is refreshed only
 * while it is current.
 */
package com.syrobex.rwl.workflow.mediator;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.worklist.workflow.OrderEvent;
import com.syrobex.worklist.workflow.WorkflowMediatorListener;
import com.syrobex.worklist.workflow.WorklistLoadType;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

class WorkflowMediatorContractVerifier implements WorkflowMediatorListener {

	/**
	 * Ids opened and not yet closed; opening an id again adds no second entry.
	 */
	private Set mOpenedOrders = new HashSet();
	private UniversalWorkflowItemId mCurrent;

	@Override
	public void flagOrderAsParked(OrderEvent orderEvent) {
		// A park event must carry no load type.
		Preconditions.checkState(null == orderEvent.getLoadType());
		
		Preconditions.checkNotNull(mCurrent, "Can't park item as it is not current: " + orderEvent.getLoadedItemId());
		Preconditions.checkState(mCurrent.equals(orderEvent.getLoadedItemId()));
		mCurrent = null;
	}

	@Override
	public void flagOrderAsCurrent(OrderEvent orderEvent) {
		if (mOpenedOrders.contains(orderEvent.getLoadedItemId())) {
			// Re-opening an already opened id with a non-null type other than REFRESH only writes
			// a trace; it does not fail.
			if (!WorklistLoadType.REFRESH.equals(orderEvent.getLoadType()) && (null != orderEvent.getLoadType())) {
				DebugUtilities.printTrace("Previously opened order was requested to be opened again with a type: " +
						orderEvent.getLoadType() + ".");
			}
		} else {
			// The first opening of an id must have a load type, and that type cannot be REFRESH.
			Preconditions.checkState(!WorklistLoadType.REFRESH.equals(orderEvent.getLoadType()));
			Preconditions.checkNotNull(orderEvent.getLoadType());
			mOpenedOrders.add(orderEvent.getLoadedItemId());
		}
		
		if (WorklistLoadType.REFRESH.equals(orderEvent.getLoadType())) {
			Preconditions.checkState(mCurrent != null, "Can't refresh if there's no current item.");
			Preconditions.checkState(mCurrent.equals(orderEvent.getLoadedItemId()), "Can't refresh item is not current: " + orderEvent.getLoadedItemId());
		} else {
			// For example, with A current, making B current fails unless A was parked first;
			// making A current again passes.
			Preconditions.checkState(mCurrent == null || orderEvent.getLoadedItemId().equals(mCurrent), "Must call PARK before setCurrent");
		}
		
		mCurrent = orderEvent.getLoadedItemId();
	}

	@Override
	public void flagOrderAsClosed(OrderEvent orderEvent) {
		// Closing a non-current item leaves the current id unchanged.
		if (mCurrent != null && mCurrent.equals(orderEvent.getLoadedItemId())) {
			mCurrent = null;
		}
		// remove returns false for an id that is not open, so closing the same item twice fails on
		// the second call.
		Preconditions.checkState(mOpenedOrders.remove(orderEvent.getLoadedItemId()), "Item cannot be closed because it is not opened: " + orderEvent.getLoadedItemId());
		Preconditions.checkState(null == orderEvent.getLoadType());
	}

	@Override
	public List confirmClosing(UniversalWorkflowItemId universalItemId) {
		// This only checks that the item is open; the empty list it returns never blocks closing.
		Preconditions.checkState(mOpenedOrders.contains(universalItemId));
		return Lists.newArrayList();
	}
}
