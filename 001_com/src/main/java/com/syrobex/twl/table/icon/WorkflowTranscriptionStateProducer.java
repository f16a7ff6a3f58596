/*
 * Contract for mapping a worklist item to its displayed WorkflowTranscriptionState.
 */
package com.syrobex.twl.table.icon;

import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;

public interface WorkflowTranscriptionStateProducer {
    public WorkflowTranscriptionState findState(TranscriptionistWorklistItem worklistItem);
}
