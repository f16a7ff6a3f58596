package com.syrobex.twl.localstate;

import com.syrobex.lib.desktoputilities.localstate.LocalStateTracker;

/**
 * Keeps track of the local states of the transcription items, keyed by dictation id.
 */
public interface LocalTranscriptionStateTracker extends LocalStateTracker {
    @Override
    LocalTranscriptionState getLocalState(Object dictationId);
}
