/*
 * Dictation module that receives mediator events, is given its control, and answers dictation lock
 * requests.
 */
package com.syrobex.worklist.workflow;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;

public interface WorkflowDictationSystem extends WorkflowMediatorListener {
    public void setDictationControl(WorkflowDictationControl control);
    public DictationLockStatus acquireDictationLock(UniversalWorkflowItemId itemId);
}
