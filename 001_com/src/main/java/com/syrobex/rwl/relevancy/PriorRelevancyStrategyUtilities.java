/*
 * Computes relevancy for a list of orders against a subject order and holds the shared
 * property-matching rule. computeOrderRelevancy picks the strategy for an option, runs
 * computeRelevancy to map each order to a flag, then rekeys that map by order id.
 * isSameProcedureProperty, used by the modality and procedure-code strategies, compares the
 * distinct non-null property values of two orders.
 */
package com.syrobex.rwl.relevancy;

import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure.RequestedProcedureProperty;
import com.syrobex.lib.desktoputilities.util.extractors.ExtractorUtilities;
import com.syrobex.rwl.todo.previewpanel.LinkedOrderPredicate;
import com.syrobex.rwl.util.WorklistOrderUtils;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;

/**
 * Class for accessing Relevancy data.
 */

public final class PriorRelevancyStrategyUtilities {

	public static Map computeOrderRelevancy(List orderList, WorklistOrder subjectOrder,
			PriorRelevancyOption aPriorRelevancyOption, LinkedOrderPredicate isLinkedOrderCmd) {
		PriorRelevancyStrategy strategy = PriorRelevancyStrategyFactory.createPriorRelevancyStrategy(aPriorRelevancyOption);
		Map relevancyMap = computeRelevancy(strategy, subjectOrder, orderList, isLinkedOrderCmd);
		return convertToOrderIdRelevancyMap(relevancyMap);
	}

	/**
	 * Returns a mapping between an order and its relevancy to the subject
	 * order.
	 */
	public static Map computeRelevancy(PriorRelevancyStrategy strategy, WorklistOrder subjectOrder,
			Collection<WorklistOrder> orders, LinkedOrderPredicate isLinkedOrderCmd) {
		Map<WorklistOrder, Boolean> relevancyMap = new HashMap();

		for (WorklistOrder priorOrder : orders) {
			// Each listed order goes in as the first argument and the subject order as the second,
			// so checks a strategy makes on its first parameter apply to the listed order.
			boolean intersects = strategy.isRelevant(priorOrder, subjectOrder, isLinkedOrderCmd);

			relevancyMap.put(priorOrder, intersects);
		}

		// Equal orders collapse to one entry, and the returned map cannot be modified.
		return Collections.unmodifiableMap(relevancyMap);
	}

	/**
	 * Orders that share one order id leave only one entry, and which flag survives depends on
	 * HashMap iteration order.
	 */
	private static Map convertToOrderIdRelevancyMap(Map relevancyMap) {
		Map newMap = new HashMap();
		for (Iterator iter = relevancyMap.entrySet().iterator(); iter.hasNext();) {
			Map.Entry e = (Map.Entry) iter.next();
			WorklistOrder order = (WorklistOrder) e.getKey();
			newMap.put(WorklistOrderUtils.extractOrderId(order), e.getValue());
		}
		return newMap;
	}

	/**
	 * Returns true if one order has {@link RequestedProcedureProperty} same as
	 * another. Missing properties are ignored so the method will return true if
	 * either order has no value for the property
	 */
	public static boolean isSameProcedureProperty(WorklistOrder order, WorklistOrder prior,
			RequestedProcedureProperty property) {
		Set priors = extractProcedureProperty(prior, property);
		Set values = extractProcedureProperty(order, property);
		// An empty side counts as a match; for example, {CT} against {} gives true, {CT} against
		// {CT, MR} gives true and {CT} against {MR} gives false.
		if (priors.isEmpty()) {
			return true;
		}
		if (values.isEmpty()) {
			return true;
		}
		return !CollectionUtils.intersection(priors, values).isEmpty();
	}

	private static Set extractProcedureProperty(WorklistOrder order, RequestedProcedureProperty property) {
		Collection requestedProcedures = order.getRequestedProcedures();
		// An order with no requested procedures yields an empty set, which isSameProcedureProperty
		// treats as a match.
		if (requestedProcedures == null) {
			return ImmutableSet.of();
		}
		return ExtractorUtilities.collectNonNullDistinctValues(property, requestedProcedures);
	}
}
