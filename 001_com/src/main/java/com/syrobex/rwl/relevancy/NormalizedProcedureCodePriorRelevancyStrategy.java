/*
 * Decides relevance by normalized procedure code, checking in order: a null second order, a linked
 * first order or equal order ids each give true at once. Otherwise isSameProcedureProperty
 * decides, and it is true when the two share a code or either has none.
 */
package com.syrobex.rwl.relevancy;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.rwl.todo.previewpanel.LinkedOrderPredicate;
import com.syrobex.rwl.util.WorklistOrderUtils;

/**
 * Strategy element. A prior relevent object is relevant if they have the same
 * normalized procedure code.
 */
public class NormalizedProcedureCodePriorRelevancyStrategy implements PriorRelevancyStrategy {

	@Override
	public boolean isRelevant(WorklistOrder order, WorklistOrder prior, LinkedOrderPredicate isLinkedOrderCmd) {
		if (prior == null) {
			return true;
		}
		if (isLinkedOrderCmd.isLinkedOrder(WorklistOrderUtils.extractOrderId(order))) {
			return true;
		}
		if (WorklistOrderUtils.extractOrderId(order).equals(WorklistOrderUtils.extractOrderId(prior))) {
			return true;
		}
		return PriorRelevancyStrategyUtilities.isSameProcedureProperty(order, prior,
				WorklistRequestedProcedure.NormalizedProcedureCode);
	}

}
