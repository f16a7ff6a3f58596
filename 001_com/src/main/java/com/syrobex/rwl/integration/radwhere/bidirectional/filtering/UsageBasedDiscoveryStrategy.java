package com.syrobex.rwl.integration.radwhere.bidirectional.filtering;

import GuiUtilities.Event.EventQueueUtilities;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.syrobex.rwl.integration.radwhere.bidirectional.BiDirectionalRadWhereUtilities;

/**
 * Discovers whether or not the application is relying on the broadcast of events. Algorithm determines this
 * based on first usage. It is a bit hands on.
 */
class UsageBasedDiscoveryStrategy implements FinalFilterDiscoveryStrategy {

    private Optional<RadWhereEvent> mExpectedCallbackEventIfBroadcastIsEnabled = Optional.absent();
    private Optional<InternalRadWhereEventFilter> mFinalFilter = Optional.absent();

    /**
     * Three states: nothing seen, first registered event stored, then resolved.
     */
    @Override
    public Optional<InternalRadWhereEventFilter> findFilter(RadWhereEvent event, boolean register) {
        // Must run on the event dispatch thread; the state fields are not synchronized.
        EventQueueUtilities.ensureEventDispatcherThread();

        // Cannot be called after already discovered (should only be called from one object, and discovered is the final
        // state).
        Preconditions
            .checkState(
                !mFinalFilter.isPresent(),
                "Discovery already resolved, but discovery method used again. Probable programmer error.");

        // if no event received yet
        if (!mExpectedCallbackEventIfBroadcastIsEnabled.isPresent()) {
            // if event registered
            if (register) {
                // store the event in the event attempting to be discovered, and we're done.
                mExpectedCallbackEventIfBroadcastIsEnabled = Optional.of(event);
                BiDirectionalRadWhereUtilities
                    .printTrace("Starting discovery of BroadcastIRadWhere event configuration based on usage");
                // otherwise, an event received from the external source
            } else {
                // Outside events that arrive before IV has registered anything pass through and do
                // not start discovery.
                return Optional.absent();
            }
            // all further calls will resolve the filter, since now we have the
            // first event received to use for testing.
        } else if (register) {
            // A second register with no callback in between means broadcast is not echoing IV's
            // calls.
            BiDirectionalRadWhereUtilities
                .printTrace("BroadcastIRadWhere detected as disabled: IV will NOT filter events from PS360. (because no callback received from PS360.)");
            return finishResolution(InternalRadWhereEventFilter.NO_FILTER);
        } else { // test time. IV has received its initial event, and an external
            // event from PS360 has now arrived to compare it to
            if (event.equals(mExpectedCallbackEventIfBroadcastIsEnabled.get())) {
                BiDirectionalRadWhereUtilities
                    .printTrace("BroadcastIRadWhere detected as enabled: IV will filter events from PS360.");
                return finishResolution(new ActiveBroadcastIRadWhereEventFilter());
            }
            BiDirectionalRadWhereUtilities
                .printTrace("BroadcastIRadWhere detected as disabled: IV will NOT filter events from PS360. (because different event received from PS360.)");
            return finishResolution(InternalRadWhereEventFilter.NO_FILTER);
        }
        // Reached only after storing the first registered event; resolution waits for the next
        // call.
        return Optional.absent();
    }

    private Optional<InternalRadWhereEventFilter> finishResolution(InternalRadWhereEventFilter filter) {
        // Set before registering, so any later findFilter call fails the precondition.
        mFinalFilter = Optional.of(filter);
        // still need to properly register the initial event
        filter.registerEvent(mExpectedCallbackEventIfBroadcastIsEnabled.get());
        return mFinalFilter;
    }

}
