/*
 * Suppresses received events that match earlier registered ones. registerEvent stores an event in
 * a hash set, and shouldIgnoreEvent removes a matching event and returns true, so each stored
 * entry suppresses one receipt.
 */
package com.syrobex.rwl.integration.radwhere.bidirectional.filtering;

import com.google.common.collect.Sets;

import java.util.Set;

class ActiveBroadcastIRadWhereEventFilter implements InternalRadWhereEventFilter {

    private RadWhereEventCache mEventsToIgnore = new RadWhereEventCache();

    @Override
    public void registerEvent(RadWhereEvent eventToIgnore) {
        mEventsToIgnore.add(eventToIgnore);
    }

    @Override
    public boolean shouldIgnoreEvent(RadWhereEvent eventReceived) {
        // Set semantics collapse duplicates, so registering the same event twice before a match
        // still ignores only one receipt.
        return mEventsToIgnore.remove(eventReceived);
    }

    @SuppressWarnings("unchecked")
    private static class RadWhereEventCache {

        private Set mEventsToIgnore = Sets.newHashSet();

        public boolean remove(RadWhereEvent eventToIgnore) {
            return mEventsToIgnore.remove(eventToIgnore);
        }

        public void add(RadWhereEvent closeWorkflowItemEvent) {
            mEventsToIgnore.add(closeWorkflowItemEvent);
        }

    }

}
