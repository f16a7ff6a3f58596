/*
 * Turns an item's transcription state into its name as a comparable value.
 */
package com.syrobex.twl.util.extractors;

import com.syrobex.datamodels.transcriptionistworklist.TranscriptionState;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;

public class LockStateExtractor implements TranscriptionistWorklistItemComparableExtractor {

    public Comparable extractValue(TranscriptionistWorklistItem item) {
        TranscriptionState transcriptionState =
            (TranscriptionState) item.getProperty(TranscriptionistWorklistItem.TranscriptionState);
        if (transcriptionState == null) {
            // An item with no state gives an empty string rather than null, so comparisons still
            // have a value to use.
            return "";
        }
        return transcriptionState.getName();
    }
}
