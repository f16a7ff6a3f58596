/*
 * Tracks, for order IDs, whether each order is a relevant prior and whether it exists on the RIS
 * and on PACS. It also answers lookups by accession number, holds listener registration and a log
 * switch, and supplies a CandidatePatientIdManager. The setters replace or record state that the
 * boolean queries then report.
 */
package com.syrobex.worklist.integration;

import java.util.Map;
import java.util.Set;

public interface RelevantPriorManager
{
    /**
     * Takes a raw Map, so the signature does not fix its key and value types.
     */
    void setRelevant(Map relevantOrders);
    void addListener(RelevantPriorManagerListener listener);
    void removeListener(RelevantPriorManagerListener listener);
    void enableLog(boolean enabled);

    void setExistsOnRis(Set<OrderId> orderIds);
    void setExistsOnPacs(Set<OrderId> orderIds);
    boolean isRelevant(OrderId orderId);
    boolean existsOnRis(OrderId orderId);
    boolean existsOnPacs(OrderId orderId);
    boolean hasRelevantOrder(String accessionNumber);
    CandidatePatientIdManager getCandidatePatientIdManager();

    /**
     * No-op instance: every setter and listener call does nothing, and every query returns false.
     */
    RelevantPriorManager NULL_RELEVANT_PRIOR_MANAGER = new RelevantPriorManager() {
        @Override
        public void setExistsOnRis(Set<OrderId> orderIds) {}

        @Override
        public void setExistsOnPacs(Set<OrderId> orderIds) {}

        @Override
        public boolean isRelevant(OrderId orderId)
        {
            return false;
        }

        @Override
        public boolean existsOnRis(OrderId orderId)
        {
            return false;
        }

        @Override
        public boolean existsOnPacs(OrderId orderId)
        {
            return false;
        }

        @Override
        public boolean hasRelevantOrder(String accessionNumber)
        {
            return false;
        }

        @Override
        public void addListener(RelevantPriorManagerListener listener) {}

        @Override
        public void removeListener(RelevantPriorManagerListener listener) {}

        @Override
        public void enableLog(boolean enabled) {}

        @Override
        public void setRelevant(Map relevantOrders) {}

        @Override
        public CandidatePatientIdManager getCandidatePatientIdManager()
        {
            // Returns a new manager built from an empty string on each call, instead of a shared
            // one.
            return new CandidatePatientIdManager("");
        }
    };
}
