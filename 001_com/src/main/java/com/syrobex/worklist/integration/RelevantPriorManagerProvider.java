/*
 * Supplies a RelevantPriorManager for each order ID and lets callers drop the one held for an
 * order.
 */
package com.syrobex.worklist.integration;

public interface RelevantPriorManagerProvider
{
    /**
     * Returns the same no-op manager for every order ID, and removal does nothing, so callers
     * never receive null.
     */
    RelevantPriorManagerProvider NULL_RELEVANT_PRIOR_MANAGER_PROVIDER = new RelevantPriorManagerProvider() {
        @Override
        public RelevantPriorManager getRelevantPriorManager(OrderId orderId)
        {
            return RelevantPriorManager.NULL_RELEVANT_PRIOR_MANAGER;
        }

        @Override
        public void removeRelevantPriorManager(OrderId orderId)
        {
        }
    };

    /**
     * @return The RelevantPriorManager instance for the order with the specified orderId.
     */
    RelevantPriorManager getRelevantPriorManager(OrderId orderId);

    void removeRelevantPriorManager(OrderId orderId);
}
