package com.syrobex.rwl.integration.radwhere.bidirectional.filtering;

import com.google.common.base.Optional;

/**
 * Picks the filter to use; the implementation shown accepts no calls once it has returned a
 * filter.
 */
interface FinalFilterDiscoveryStrategy {

    /**
     * Returns the {@link InternalRadWhereEventFilter} that should be used.
     *
     * @param event
     *        An event to test or register the filter based on.
     * @param register
     *        True the the event passed in should be registered to the final filter. If not, pass it to the checking
     *        mechanism.
     *
     * @return An appropriately discovered filter. Absent if it can not yet be discovered.
     */
    Optional<InternalRadWhereEventFilter> findFilter(RadWhereEvent event, boolean register);

}
