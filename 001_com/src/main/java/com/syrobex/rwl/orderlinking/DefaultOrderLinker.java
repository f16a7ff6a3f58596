/*
 * Decides which orders belong in one group with a leading order, first automatically and then, if
 * needed, by asking the user. link runs doAutomaticLinking inside a modal progress dialog. The
 * automatic step tries, in turn, an already opened workflow item, the order linking database, and
 * a filter over the patient's other orders. When the result reports no linked orders found, link
 * passes the filtered candidates and any predefined links to the manual dialog. All outside data
 * and UI come from the OrderLinkingDataStrategy. Groups built here hold OrderIds, except the
 * candidate group, which holds WorklistOrders that doManualLinking converts back to ids.
 */
package com.syrobex.rwl.orderlinking;

import DataStructures.CollectionUtilities;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.base.Throwables;
import com.google.common.collect.Collections2;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.guiutilities.progress.ProgressDialogInterface;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.worklist.integration.DefaultOrderId;
import com.syrobex.worklist.integration.OrderId;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

public class DefaultOrderLinker implements OrderLinker {

	/**
	 * Source of every database query, patient search, opened item set and dialog that this linker
	 * uses.
	 */
	private final OrderLinkingDataStrategy mOrderLinkingDataProvider;
	/**
	 * When false, the predefined-links lookup is skipped and the manual dialog receives an empty
	 * predefined list.
	 */
	private final boolean mPredefinedLinkingEnabled;

	public DefaultOrderLinker(final OrderLinkingDataStrategy orderLinkingDataProvider,
			final boolean predefinedLinkingEnabled) {
		mOrderLinkingDataProvider = orderLinkingDataProvider;
		mPredefinedLinkingEnabled = predefinedLinkingEnabled;
	}

	@Override
	public boolean isIdentityLinker() {
		return false;
	}

	@Override
	public LinkedOrders link(final OrderId leadingOrderId) {
		// The automatic search runs as the dialog's callable. The cancel flag, throwable and
		// result are read straight after show(), so this method relies on show() returning only
		// once that callable has ended or been cancelled.
		final ProgressDialogInterface pdi = mOrderLinkingDataProvider.createModalProgressDialog("Order Linking");
		pdi.setStatus("Loading...");
		pdi.advanceMeter(0.1);
		pdi.setCallable(createAutomaticLinkingCallable(leadingOrderId, pdi));
		pdi.show();

		// Cancelling the progress dialog yields null, which is the same value returned when the
		// user cancels the manual dialog.
		if (pdi.isCancelled()) {
			return null;
		} else if (pdi.getThrowable() != null) {
			// Runtime exceptions and errors are rethrown unchanged. A checked exception falls
			// through, and linking then degrades to the leading order alone.
			Throwables.propagateIfPossible(pdi.getThrowable());
			DebugUtilities.printException("OrderLinking failed: continuing with single order", pdi.getThrowable());

			return new LinkedOrders(leadingOrderId);
		}

		final AutomaticLinkingResult result = (AutomaticLinkingResult) pdi.getResult();

		if (result.linkedOrdersFound()) {
			return result.getAutomaticallyLinkedOrders();
		}

		// No automatic group was found, so the user picks from the filtered candidates, with the
		// predefined links (possibly none) passed alongside.
		final PredefinedLinkedOrders predefinedOrders = new PredefinedLinkedOrders(result.getPredefinedLinkedOrders());
		final LinkedOrders manualOrders = doManualLinking(result.getCandidateLinkedOrders(), predefinedOrders);

		if (manualOrders == null) {
			DebugUtilities.printTrace("OrderLinking: User cancelled the linking dialog.");
		}

		return manualOrders;
	}

	/**
	 * The raw Callable returns an AutomaticLinkingResult, which link casts back from
	 * pdi.getResult().
	 */
	private Callable createAutomaticLinkingCallable(final OrderId leadingOrderId, final ProgressDialogInterface pdi) {
		return new Callable<AutomaticLinkingResult>() {
			@Override
			public AutomaticLinkingResult call() {
				return doAutomaticLinking(leadingOrderId, pdi);
			}
		};
	}

	/**
	 * Returns null when the user cancels. The answer's leader is rebuilt from the candidate
	 * leader's patient id and accession number rather than taken from the dialog's result. The
	 * chosen WorklistOrders are mapped to OrderIds. If those ids include the leading id, the
	 * LinkedOrders constructor throws IllegalArgumentException.
	 */
	private LinkedOrders doManualLinking(final LinkedOrders candidateOrders, final PredefinedLinkedOrders predefinedOrders) {
		DebugUtilities.printTrace("OrderLinking: Asking the user to manually link the orders.");
		final LinkedOrders manualOrders = mOrderLinkingDataProvider.askForManualLinking(
				(WorklistOrder) candidateOrders.getLeadingOrder(), candidateOrders.getLinkedOrders(), predefinedOrders);

		if (manualOrders == null) {
			return null;
		}

		final OrderId leadingOrderId = new DefaultOrderId(((WorklistOrder) candidateOrders.getLeadingOrder()).getPatient().getPatientId(),
				((WorklistOrder) candidateOrders.getLeadingOrder()).getAccessionNumber());

		// transform gives a lazy view; copying it into a HashSet fixes the ids and collapses
		// duplicates.
		Collection<OrderId> linkedOrderIds = Collections2.transform(manualOrders.getLinkedOrders(), OrderLinkingUtilities.worklistOrderToOrderId());
		return new LinkedOrders(leadingOrderId, Sets.newHashSet(linkedOrderIds));
	}

	/**
	 * Sources are tried in order, and the first hit ends the search. An order with no other orders
	 * for its patient, or an order that is already dictated, stays alone. The meter moves through
	 * 0.4, 0.6 and 0.8. The finally block sets 1.0 on every path inside the try, exceptions
	 * included. The opened-group early return comes before the try, so it leaves the meter at 0.1.
	 */
	final AutomaticLinkingResult doAutomaticLinking(final OrderId orderId, final ProgressDialogInterface pdi) {
		final LinkedOrders openLinkedOrders = extractOpenLinkedOrders(orderId);
		if (openLinkedOrders != null) {
			DebugUtilities.printTrace("Order: " + orderId + " already open as part of " + openLinkedOrders + " linked orders group.");
			return AutomaticLinkingResult.createExistingLinkedOrdersResult(openLinkedOrders);
		}

		try {
			pdi.setStatus("Querying order linking database...");
			pdi.advanceMeter(0.4);
			final List<LinkedOrders> existingLinkedOrders = mOrderLinkingDataProvider.getExistingLinkingInformation(ImmutableList.of(orderId));

			// Only the first group in the returned list is used.
			if (!existingLinkedOrders.isEmpty()) {
				DebugUtilities.printTrace("OrderLinking: information found in third party system: " + existingLinkedOrders.get(0));
				return AutomaticLinkingResult.createExistingLinkedOrdersResult(existingLinkedOrders.get(0));
			}

			DebugUtilities.printTrace("OrderLinking: information NOT found in order linking database.");
			pdi.setStatus("Searching for order linking candidates...");
			pdi.advanceMeter(0.6);

			final Map<OrderId, WorklistOrder> ordersForPatient = mOrderLinkingDataProvider.searchOrdersForSamePatient(orderId.getPatientId());
			if (ordersForPatient.isEmpty()) {
				return AutomaticLinkingResult.createExistingLinkedOrdersResult(new LinkedOrders(orderId));
			} else if (hasBeenDictated(orderId, ordersForPatient)) {
				DebugUtilities.printTrace("OrderLinking: order is already dictated and linking information was not found (or not available) "
										+ "in the order linking database. No linking possible.");
				return AutomaticLinkingResult.createExistingLinkedOrdersResult(new LinkedOrders(orderId));
			}

			pdi.setStatus("Filtering order linking candidates...");
			pdi.advanceMeter(0.8);
			return filterLinkableOrders(orderId, ordersForPatient);
		} finally {
			pdi.setStatus("Done.");
			pdi.advanceMeter(1.0);
		}
	}

	/**
	 * Indexes each opened item under its own accession and under each linked accession, all with
	 * the item's patient id, so any member finds its group. Example: item (P, A1) linking A2 and
	 * A3 gives keys (P,A1), (P,A2) and (P,A3); asking for (P,A3) yields leader (P,A1). Returns
	 * null when no opened item covers the order. A key shared by two items maps to the item
	 * iterated last.
	 */
	private LinkedOrders extractOpenLinkedOrders(final OrderId orderId) {
		final ImmutableSet<UniversalWorkflowItemId> openedItems = mOrderLinkingDataProvider.getOpenedUniversalItemIds();

		final Map<OrderId, UniversalWorkflowItemId> allItems = Maps.newHashMap();
		for (final UniversalWorkflowItemId id : openedItems) {
			allItems.put(new DefaultOrderId(id.getPatientId(), id.getAccessionNumber()), id);

			for (final String linkedAccessionNumber : id.getLinkedAcccessionNumbers()) {
				allItems.put(new DefaultOrderId(id.getPatientId(), linkedAccessionNumber), id);
			}
		}

		final UniversalWorkflowItemId uwi = allItems.get(orderId);
		if (uwi == null) {
			return null;
		}

		final OrderId leadingOrderId = new DefaultOrderId(uwi.getPatientId(), uwi.getAccessionNumber());
		final Set<OrderId> linkedOrderIds = Sets.newHashSet(
				WorklistOrderUtils.extractOrderIds(
						WorklistOrderUtils.extractLinkedWorkflowItemIds(uwi)));

		return new LinkedOrders(leadingOrderId, linkedOrderIds);
	}

	/**
	 * An order missing from the patient's search result counts as not dictated, so linking goes
	 * on.
	 */
	private boolean hasBeenDictated(final OrderId orderId, final Map<OrderId, WorklistOrder> ordersForPatient) {
		final WorklistOrder potentialOrder = ordersForPatient.get(orderId);

		if (potentialOrder == null) {
			return false;
		}

		return WorklistOrderUtils.hasBeenDictated(potentialOrder, mOrderLinkingDataProvider.getLocalOrderStateTracker());
	}

	/**
	 * The leader must be found among the patient's WorklistOrders; otherwise it stays alone. The
	 * survivors of the filter passes become the linked set. The LinkedOrders constructor rejects a
	 * set that contains the leader, so the passes must drop it. An empty survivor set also gives a
	 * single-order result.
	 */
	private AutomaticLinkingResult filterLinkableOrders(final OrderId orderId, final Map<OrderId, WorklistOrder> ordersForPatient) {
		final ImmutableSet<WorklistOrder> ordersForPatientValues = ImmutableSet.copyOf(ordersForPatient.values());
		final WorklistOrder leadingOrder = OrderLinkingUtilities.findWorklistOrder(orderId, ordersForPatientValues);

		if (leadingOrder == null) {
			DebugUtilities.printError("OrderLinking: leading worklist order " + orderId + " cannot "
					+ "be found on the PACS. Impossible to perform order linking. ");
			return AutomaticLinkingResult.createExistingLinkedOrdersResult(new LinkedOrders(orderId));
		}

		final ImmutableSet<WorklistOrder> linkedOrders =
				OrderLinkingMultiPassPredicateFiltering.filter(orderId, ordersForPatientValues, mOrderLinkingDataProvider);
		final LinkedOrders filteredOrders = new LinkedOrders(leadingOrder, linkedOrders);
		if (filteredOrders.getLinkedOrders().isEmpty()) {
			DebugUtilities.printTrace("OrderLinking: no order linking candidate found.");
			return AutomaticLinkingResult.createExistingLinkedOrdersResult(new LinkedOrders(orderId));
		}

		// The leader comes first, followed by the linked candidates, all mapped to OrderIds for
		// the predefined lookup.
		final List<OrderId> candidateOrderIds = CollectionUtilities.collect(filteredOrders.getAllOrders(),
				WorklistOrderUtils.EXTRACT_ORDER_ID);

		// Stays empty when predefined linking is disabled.
		ImmutableList<LinkedOrders> predefinedLinkedOrders = ImmutableList.of();
		if (mPredefinedLinkingEnabled) {
			DebugUtilities.printTrace("Searching for Predefined linking information...");
			predefinedLinkedOrders = ImmutableList.copyOf(mOrderLinkingDataProvider.getPredefinedLinkingInformation(candidateOrderIds));
			DebugUtilities.printTrace("Found " + predefinedLinkedOrders.size() + " Predefined links.");
		}

		return AutomaticLinkingResult.createCandidateOrdersResult(filteredOrders, predefinedLinkedOrders);
	}

	/**
	 * Narrows a patient's orders in sequential passes, where each pass works on the survivors of
	 * the pass before it.
	 */
	static class OrderLinkingMultiPassPredicateFiltering {

		private OrderLinkingMultiPassPredicateFiltering() {
			/* Utility class. */
		}

		/**
		 * Wraps a function that builds one pass's predicates from the set entering that pass, so a
		 * pass's predicates can depend on what earlier passes kept.
		 */
		static class ChainablePredicateListBuilder {
			private final Function mSubBuilder;

			public ChainablePredicateListBuilder(final Function subBuilder) {
				mSubBuilder = subBuilder;
			}

			public List build(final ImmutableSet immutableSet) {
				return (List) mSubBuilder.apply(immutableSet);
			}
		}

		public static ImmutableSet<WorklistOrder> filter(
				final OrderId leadingOrderId, final ImmutableSet<WorklistOrder> ordersForPatient, final OrderLinkingDataStrategy provider) {
			final List<ChainablePredicateListBuilder> predicateBuilderColl = buildPredicateBuilders(leadingOrderId, provider);
			return chainFilter(predicateBuilderColl, ordersForPatient);
		}

		/**
		 * Each builder receives the current survivors, not the original set. An empty set ends the
		 * loop early, because later passes could only keep it empty.
		 */
		private static ImmutableSet<WorklistOrder> chainFilter(final List<ChainablePredicateListBuilder> predicateBuilderColl,
				final ImmutableSet<WorklistOrder> ordersForPatient) {

			ImmutableSet<WorklistOrder> output = ordersForPatient;
			for (final ChainablePredicateListBuilder builder : predicateBuilderColl) {
				final List<Predicate<WorklistOrder>> preds = builder.build(output);
				output = applyFilteringPass(output, preds);

				if (output.isEmpty()) {
					return output;
				}
			}

			return output;
		}

		/**
		 * Pass one combines keepLinkableOrdersPredicate (given the user name and local state
		 * tracker), excludeLeadingOrderPredicate and excludeIfInGroupPredicate (given the opened
		 * item ids). Pass two uses excludeOrdersPartOfExistingBatchPredicate. The provider is
		 * queried when each pass runs, not when this list is built.
		 */
		private static List<ChainablePredicateListBuilder> buildPredicateBuilders(final OrderId leadingOrderId,
					final OrderLinkingDataStrategy provider) {

			final List<ChainablePredicateListBuilder> predicateBuilderColl = Lists.newArrayList();
			predicateBuilderColl.add(new ChainablePredicateListBuilder(new Function<ImmutableSet<WorklistOrder>, List<Predicate<WorklistOrder>>>() {
				@Override
				public List<Predicate<WorklistOrder>> apply(final ImmutableSet<WorklistOrder> immutableSet) {
					return ImmutableList.<Predicate<WorklistOrder>>builder()
							.add(OrderLinkingUtilities.keepLinkableOrdersPredicate(provider.getUserName(), provider.getLocalOrderStateTracker()))
							.add(OrderLinkingUtilities.excludeLeadingOrderPredicate(leadingOrderId))
							.add(OrderLinkingUtilities.excludeIfInGroupPredicate(provider.getOpenedUniversalItemIds()))
							.build();
				}
			}));

			// Unlike pass one, this pass uses its input: the predicate is built from the set that
			// survived pass one.
			predicateBuilderColl.add(new ChainablePredicateListBuilder(new Function<ImmutableSet<WorklistOrder>, List<Predicate<WorklistOrder>>>() {
				@Override
				public List<Predicate<WorklistOrder>> apply(final ImmutableSet<WorklistOrder> immutableSet) {
					return ImmutableList.<Predicate<WorklistOrder>>builder()
							.add(OrderLinkingUtilities.excludeOrdersPartOfExistingBatchPredicate(provider, immutableSet))
							.build();
				}
			}));

			return predicateBuilderColl;
		}

		/**
		 * An order survives only if every predicate accepts it, and Predicates.and over an empty
		 * list accepts all. The copy turns the lazy filtered view into a fixed set in the input's
		 * iteration order.
		 */
		private static ImmutableSet<WorklistOrder> applyFilteringPass(
				final ImmutableSet<WorklistOrder> ordersForPatient,
				final List<Predicate<WorklistOrder>> preds) {

			return ImmutableSet.copyOf(
					Collections2.filter(ordersForPatient, Predicates.<WorklistOrder>and(preds)));
		}
	}
}
