package com.syrobex.rwl.relevancy;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.rwl.todo.previewpanel.LinkedOrderPredicate;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.worklist.integration.OrderId;
import com.syrobex.rwl.util.extractors.BodyPartExtractor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;

/**
 * Strategy element. This strategy is relevant if a study and prior, both have
 * body part data and the two have at least one body part in common.
 */
public class BodyPartPriorRelevancyStrategy implements PriorRelevancyStrategy {

	/**
	 * A null prior, a linked order or the same order id always counts as relevant.
	 */
	@Override
	public boolean isRelevant(WorklistOrder order, WorklistOrder prior, LinkedOrderPredicate isLinkedOrderCmd) {

		if (prior == null) {
			return true;
		}

		if (isLinkedOrderCmd.isLinkedOrder(WorklistOrderUtils.extractOrderId(order))) {
			return true;
		}

		OrderId orderId = WorklistOrderUtils.extractOrderId(order);
		// Comparing an order with itself is always relevant, whatever its body parts.
		boolean sameObj = orderId.equals(WorklistOrderUtils.extractOrderId(prior));

		// If either prior or obj is missing classifier data (body parts count)
		// Then we just consider it a relevant prior.
		return (sameObj || (!isStudyClassifierDataPresent(order) || !isStudyClassifierDataPresent(prior)
				|| isSameBodyPart(order, prior)));
	}

	/**
	 * Body parts are upper-cased before intersecting, so "Chest" and "CHEST" match.
	 */
	private static boolean isSameBodyPart(WorklistOrder order, WorklistOrder prior) {
		Set processedPriorBodyParts = new HashSet();
		Set processedBodyParts = new HashSet();

		processedPriorBodyParts.addAll(extractBodyPartListFromOrder(prior));
		processedBodyParts.addAll(extractBodyPartListFromOrder(order));
		Collection bodyPartIntersection = CollectionUtils.intersection(processedBodyParts, processedPriorBodyParts);

		return !bodyPartIntersection.isEmpty();
	}

	private static Collection extractBodyPartListFromOrder(WorklistOrder order) {

		Collection result = new ArrayList();
		Collection bodyParts = new BodyPartExtractor().extractBodyPartsList(order);

		for (Iterator iter = bodyParts.iterator(); iter.hasNext();) {
			String bodyPart = (String) iter.next();
			result.add(bodyPart.toUpperCase());
		}

		return result;
	}

	/**
	 * An order with no extracted body parts is treated as relevant to anything.
	 */
	private static boolean isStudyClassifierDataPresent(WorklistOrder order) {
		return (!extractBodyPartListFromOrder(order).isEmpty());
	}

}
