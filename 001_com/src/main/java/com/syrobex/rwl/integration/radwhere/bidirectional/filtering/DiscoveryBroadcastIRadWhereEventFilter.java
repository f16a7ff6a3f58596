/*
 * Passes each event to a UsageBasedDiscoveryStrategy until that strategy yields a final filter.
 * Registrations ask the strategy to record the event, and checks ask it to compare. While
 * discovery is unresolved, registrations stop there and checks return false. Once a filter is
 * returned, the event is forwarded to it and the listener is told to switch to it.
 */
package com.syrobex.rwl.integration.radwhere.bidirectional.filtering;

import com.google.common.base.Optional;

/**
 * A decorator filter that acts as a filter, but changes its implementation based on its discovery.
 */
class DiscoveryBroadcastIRadWhereEventFilter implements InternalRadWhereEventFilter {

    private final NotifiableEventFilter mListener;
    private final FinalFilterDiscoveryStrategy mFinalFilterDiscoveryStrategy;

    public DiscoveryBroadcastIRadWhereEventFilter(NotifiableEventFilter listener) {
        mListener = listener;
        mFinalFilterDiscoveryStrategy = new UsageBasedDiscoveryStrategy();
    }

    @Override
    public void registerEvent(RadWhereEvent event) {
        Optional<InternalRadWhereEventFilter> filter = mFinalFilterDiscoveryStrategy.findFilter(event, true);
        if (!filter.isPresent()) {
            return;
        }
        filter.get().registerEvent(event);
        // Switching the listener is required: the strategy's checkState throws
        // IllegalStateException if it is called after resolving, so this object must not be used
        // again.
        mListener.notifyNewFilter(filter.get());
    }

    @Override
    public boolean shouldIgnoreEvent(RadWhereEvent eventToCheck) {
        Optional<InternalRadWhereEventFilter> filter = mFinalFilterDiscoveryStrategy.findFilter(eventToCheck, false);
        if (!filter.isPresent()) {
            return false;
        }
        boolean toReturn = filter.get().shouldIgnoreEvent(eventToCheck);
        mListener.notifyNewFilter(filter.get());
        return toReturn;
    }

}
