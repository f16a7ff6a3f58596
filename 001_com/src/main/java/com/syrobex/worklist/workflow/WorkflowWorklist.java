/*
 * Worklist module that receives mediator events and is given its control by a setter.
 */
package com.syrobex.worklist.workflow;

public interface WorkflowWorklist extends WorkflowMediatorListener {
    public void setWorklistControl(WorkflowWorklistControl control);
}
