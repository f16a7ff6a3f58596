/*
 * Order-linking data strategy for multi-method dictation. Existing links are queried from the
 * worklist service's order-linking service only when storing linking information is enabled, the
 * opened item ids come from the dictation system's tracker, and predefined links are never
 * supplied. A static helper removes a leading order from a list of orders.
 */
package com.syrobex.rwl.integration.multimethodreporting;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.rwl.orderlinking.AbstractOrderLinkingDataStrategy;
import com.syrobex.rwl.orderlinking.OrderLinkingUtilities;

import java.awt.Component;
import java.util.Collection;
import java.util.List;

public class MultiMethodOrderLinkingDataStrategy extends AbstractOrderLinkingDataStrategy {
	/**
	 * Set at construction; when it is false, getExistingLinkingInformation throws
	 * IllegalStateException instead of querying.
	 */
	private final boolean                                 mShouldStoreLinkingInformation;

	private final MultiMethodDictationSystem.OpenedDictationsTracker mOpenedDictationsTracker;

	public MultiMethodOrderLinkingDataStrategy(final WorklistDataService worklistDataService, final LocalOrderStateTracker state,
			final PreferenceNodeInterface preferences, final Component ownerFrame,
			final MultiMethodDictationSystem.OpenedDictationsTracker openedDictationsTracker, final boolean storeLinkingInformation) {
		super(worklistDataService, state, preferences, ownerFrame);
		mOpenedDictationsTracker = openedDictationsTracker;

		mShouldStoreLinkingInformation = storeLinkingInformation;
	}

	@Override
	public List getExistingLinkingInformation(final List orderIds) {
		DebugUtilities.printTrace("Querying for existing linked orders with OrderIds: " + orderIds);
		if (!mShouldStoreLinkingInformation) {
			throw new IllegalStateException(
					"The current PACS does not support Order Linking: Order Linking should have been disabled by the call the createOrderLinkerSpi.");
		}
		return OrderLinkingUtilities.queryLinkingInformation(getWorklistDataService().getOrderLinkingService(), orderIds);
	}

	@Override
	public ImmutableSet<UniversalWorkflowItemId> getOpenedUniversalItemIds() {
		// Delegates to the tracker, so the set holds the dictations the tracker has recorded as
		// open at the time of the call.
		return mOpenedDictationsTracker.getOpenedDictations();
	}

	/**
	 * This data strategy ignores predefined orders.
	 */
	@Override
	public List getPredefinedLinkingInformation(final List potentialLeadingOrders) {
		// Returns a new empty list on each call, so a caller can modify it without affecting later
		// calls.
		return Lists.newArrayList();
	}

	protected static Collection filterLeadingOrderFromOrders(final List availableOrders, final WorkflowItemId leadingOrderId) {
		// Guava's Collections2.filter returns a live view, not a copy, so later changes to
		// availableOrders show through. Every element equal to leadingOrderId is dropped; for
		// example, [A, B, C] with leading order B gives [A, C]. Elements must be non-null
		// WorkflowItemIds, because apply calls equals on each one.
		return Collections2.filter(availableOrders, new Predicate<WorkflowItemId>() {

			@Override
			public boolean apply(final WorkflowItemId orderId) {
				return !orderId.equals(leadingOrderId);
			}

		});
	}
}
