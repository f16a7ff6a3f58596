/*
 * Immutable value that pairs a workflow item ID with a result string, usually one of the three
 * RESULT_ constants declared below.
 */
package com.syrobex.rwl.integration.fileBased;

import com.syrobex.datamodels.worklist.WorkflowItemId;

public class DictationSystemMessage {
    private final WorkflowItemId mItemId;
    private final String mResult;

    public static final String RESULT_DICTATED = "Dictated";
    public static final String RESULT_SUSPENDED = "Suspended";
    public static final String RESULT_DISCARDED = "Discarded";

    public DictationSystemMessage(final String result, final WorkflowItemId itemId) {
        mResult = result;
        mItemId = itemId;
    }

    public WorkflowItemId getWorkflowItemId() {
        return mItemId;
    }

    public String getResult() {
        return mResult;
    }
}
