/*
 * Counts a pair of orders as relevant when the first order is linked; otherwise the pair is
 * relevant only when both the body-part and the normalized-modality strategies accept it. Each of
 * those also returns true for a null second order or for equal order ids.
 */
package com.syrobex.rwl.relevancy;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.rwl.todo.previewpanel.LinkedOrderPredicate;
import com.syrobex.rwl.util.WorklistOrderUtils;

public class BodyPartAndNormalizedModalityPriorRelevancyStrategy implements PriorRelevancyStrategy {

	private final PriorRelevancyStrategy mBodyPartStrategy = new BodyPartPriorRelevancyStrategy();
	private final PriorRelevancyStrategy mModalityStrategy = new NormalizedModalityPriorRelevancyStrategy();

	@Override
	public boolean isRelevant(WorklistOrder order, WorklistOrder priorOj, LinkedOrderPredicate isLinkedOrderCmd) {
		if (isLinkedOrderCmd.isLinkedOrder(WorklistOrderUtils.extractOrderId(order))) {
			return true;
		}
		return (mBodyPartStrategy.isRelevant(order, priorOj, isLinkedOrderCmd)
				&& mModalityStrategy.isRelevant(order, priorOj, isLinkedOrderCmd));

	}

}
