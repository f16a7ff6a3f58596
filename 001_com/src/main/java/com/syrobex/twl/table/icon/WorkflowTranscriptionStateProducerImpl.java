/*
 * Builds the ordered matcher list once from the state tracker. For each item it returns the state
 * of the first matcher that accepts it, or UNKNOWN when none does.
 */
package com.syrobex.twl.table.icon;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;
import com.syrobex.twl.localstate.LocalTranscriptionStateTracker;

public class WorkflowTranscriptionStateProducerImpl implements WorkflowTranscriptionStateProducer {

    private final ImmutableList mMatchers;

    public WorkflowTranscriptionStateProducerImpl(LocalTranscriptionStateTracker stateTracker) {
        mMatchers = WorkflowTranscriptionStateUtils.buildMatcherList(stateTracker);
    }

    @Override
    public WorkflowTranscriptionState findState(TranscriptionistWorklistItem worklistItem) {
        return WorkflowTranscriptionStateUtils.findIconForItem(worklistItem, mMatchers);
    }
}
