package com.syrobex.rwl.relevancy;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.rwl.todo.previewpanel.LinkedOrderPredicate;

/**
 * Interface defining the strategy for a particular relevancy mode.
 */
public interface PriorRelevancyStrategy {

	/**
	 * Implementations treat a linked order and matching order ids as relevant regardless of mode.
	 */
	public boolean isRelevant(WorklistOrder prior, WorklistOrder order, LinkedOrderPredicate isLinkedOrderCmd);

}
