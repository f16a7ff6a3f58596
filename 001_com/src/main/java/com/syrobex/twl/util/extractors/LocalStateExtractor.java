/*
 * Yields the local transcription state that the tracker records for an item's dictation id as a
 * comparable value.
 */
package com.syrobex.twl.util.extractors;

import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;
import com.syrobex.twl.localstate.LocalTranscriptionStateTracker;

public final class LocalStateExtractor implements TranscriptionistWorklistItemComparableExtractor {

    private final LocalTranscriptionStateTracker mTracker;

    public LocalStateExtractor(LocalTranscriptionStateTracker tracker) {
        mTracker = tracker;
    }

    public Comparable extractValue(TranscriptionistWorklistItem item) {
        // A null state from the tracker passes through as null. A non-null state must implement
        // Comparable, or the cast throws.
        return (Comparable) mTracker.getLocalState(item.getDictationId());
    }
}
