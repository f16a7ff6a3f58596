package com.syrobex.rwl.integration.radwhere.bidirectional.filtering;

/**
 * Facilitates notification between two objects. Simulate a 2-way delegate (that can support multiple filters).
 */
interface NotifiableEventFilter {

    /**
     * Notify a new filter to use going forward.
     *
     * @param newFilter
     */
    void notifyNewFilter(InternalRadWhereEventFilter newFilter);

}
