/*
 * Maps each PriorRelevancyOption to the strategy that implements it. ALL and NONE share one
 * anonymous strategy whose answer is fixed unless the orders share an id or the first order is
 * linked. The other four options each get their own strategy class.
 */
package com.syrobex.rwl.relevancy;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.rwl.todo.previewpanel.LinkedOrderPredicate;
import com.syrobex.rwl.util.WorklistOrderUtils;

/**
 * Factory class for implementing relevancy strategies for the various modes.
 * Including simple mode
 */
public class PriorRelevancyStrategyFactory {

	public static PriorRelevancyStrategy createPriorRelevancyStrategy(PriorRelevancyOption priorRelevancyOption) {

		switch (priorRelevancyOption) {
		case ALL_RELEVANT:
			return createSimplePriorRelevancyStrategy(true);
		case NONE_RELEVANT:
			return createSimplePriorRelevancyStrategy(false);
		case BODY_PART_RELEVANT:
			return new BodyPartPriorRelevancyStrategy();
		case BODYPART_AND_MODALITY_RELEVANT:
			return new BodyPartAndNormalizedModalityPriorRelevancyStrategy();
		case MODALITY_RELEVANT:
			return new NormalizedModalityPriorRelevancyStrategy();
		case PROCEDURE_CODE_RELEVANT:
			return new NormalizedProcedureCodePriorRelevancyStrategy();
		default:
			// Reached only by an option added to the enum without a case here; a null option fails
			// before this, since switching on a null enum throws NullPointerException.
			throw new IllegalStateException("Unsupported relevancy option " + priorRelevancyOption);
		}

	}

	/**
	 * Example: with relevant set to false, a pair with equal order ids still gives true; a null
	 * second order skips the id test and falls through to the link test.
	 */
	public static PriorRelevancyStrategy createSimplePriorRelevancyStrategy(final boolean relevant) {
		return new PriorRelevancyStrategy() {
			public boolean isRelevant(WorklistOrder order, WorklistOrder prior, LinkedOrderPredicate isLinkedOrderCmd) {
				if (prior != null && WorklistOrderUtils.extractOrderId(order).equals(WorklistOrderUtils.extractOrderId(prior))) {
					return true;
				}
				if (isLinkedOrderCmd.isLinkedOrder(WorklistOrderUtils.extractOrderId(order))) {
					return true;
					}
				return relevant;
			}
		};
	}
}
