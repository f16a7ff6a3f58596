/*
 * Declares the hook a feature uses to supply a workflow mediator listener and to receive the
 * mediator control.
 */
package com.syrobex.rwl.feature;

import com.syrobex.worklist.workflow.WorkflowMediatorControl;
import com.syrobex.worklist.workflow.WorkflowMediatorListener;

public interface WorkflowMediatorExtender {

    /**
     * A do-nothing default: it returns the listener type's own null instance and ignores the
     * control.
     */
    WorkflowMediatorExtender NULL_INSTANCE = new WorkflowMediatorExtender() {

        public WorkflowMediatorListener createWorkflowMediatorListener() {
            return WorkflowMediatorListener.NULL_INSTANCE;
        }

        public void setWorkflowMediatorControl(WorkflowMediatorControl control) {
            // Nothing to do
        }
    };

    WorkflowMediatorListener createWorkflowMediatorListener();

    void setWorkflowMediatorControl(WorkflowMediatorControl mediatorControl);
}
