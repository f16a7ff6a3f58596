package com.syrobex.twl.localstate;

import TimeUtilities.TimeProvider;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.desktoputilities.localstate.DefaultLocalStateTracker;

/**
 * Tracker of the local transcription states; the states listed in statesToTimeout revert to no
 * state after timeoutMillis.
 */
public class DefaultLocalTranscriptionStateTracker extends DefaultLocalStateTracker
        implements LocalTranscriptionStateTracker {

    public DefaultLocalTranscriptionStateTracker(long timeoutMillis, TimeProvider timeProvider,
                                                 ImmutableList<LocalTranscriptionState> statesToTimeout) {
        super(timeoutMillis, timeProvider, statesToTimeout);
    }

    @Override
    public LocalTranscriptionState getLocalState(Object dictationId) {
        return (LocalTranscriptionState) super.getLocalState(dictationId);
    }
}
