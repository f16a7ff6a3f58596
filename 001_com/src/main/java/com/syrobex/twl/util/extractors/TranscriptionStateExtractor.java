/*
 * Gives the transcription state column its value by asking the state producer passed in at
 * construction for the item's state.
 */
package com.syrobex.twl.util.extractors;

import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;
import com.syrobex.twl.table.icon.WorkflowTranscriptionStateProducer;

/**
 * Returns the workflow transcription state the producer finds for the item.
 */
public class TranscriptionStateExtractor implements TranscriptionistWorklistItemComparableExtractor {

    /**
     * Not checked for null here; a null producer fails on the first extractValue call.
     */
    private final WorkflowTranscriptionStateProducer mStateProducer;

    public TranscriptionStateExtractor(WorkflowTranscriptionStateProducer stateProducer) {
        mStateProducer = stateProducer;
    }

    public Comparable extractValue(TranscriptionistWorklistItem item) {
        // Whatever findState returns for the item, null included, is the column value.
        return mStateProducer.findState(item);
    }
}
