package com.syrobex.worklist.workflow;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;

import java.util.List;

/**
 * Callbacks for dictation opening and completion on an order.
 */
public interface WorkflowDictationControl {
    /**
     * Call this method if dictation was successfully opened (i.e. first tab
     * opened for this order).
     */
    public void dictationOpened(UniversalWorkflowItemId workflowItemId, OrderClosingTabListener closeTabListener);
    public void dictationCompleted(UniversalWorkflowItemId workflowItemId);

    /**
     * Returned list elements are untyped.
     */
    public List confirmDictationClose(UniversalWorkflowItemId item);
}
