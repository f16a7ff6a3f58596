/*
 * Requests a worklist sends to start dictating, viewing or an unknown mode for an order, to close
 * it or make it current, or to acquire its dictation lock. The lock result comes back as a
 * DictationLockStatus. Dictation requests also pass the handler through which the worklist hears
 * of locking errors.
 */
package com.syrobex.worklist.workflow;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;

public interface WorkflowWorklistControl {
    /**
     * Requests that dictation be started for this order.
     */
    public void startDictationRequest(UniversalWorkflowItemId workflowItemId, String patientName, WorklistLockingErrorHandler worklistLockErrorHandler, OrderClosingTabListener orderClosingTabListener);
    public void startViewRequest(UniversalWorkflowItemId workflowItemId, String patientName, OrderClosingTabListener closeTabListener);
    public void closeOrderRequest(UniversalWorkflowItemId workflowItemId);
    public DictationLockStatus acquireDictationLock(UniversalWorkflowItemId workflowItemId);
    public void startUnknownModeRequest(UniversalWorkflowItemId workflowItemId, String patientName, OrderClosingTabListener closeTabListener, boolean provideDictationLockInformation);
    public void makeCurrent(UniversalWorkflowItemId workflowItemId);
}
