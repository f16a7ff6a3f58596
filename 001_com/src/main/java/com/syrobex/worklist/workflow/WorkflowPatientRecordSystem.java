/*
 * Patient record module that receives mediator events and registers controls through an add method
 * instead of a setter.
 */
package com.syrobex.worklist.workflow;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;

import java.util.List;

public interface WorkflowPatientRecordSystem extends WorkflowMediatorListener {
    public void addWorkflowPatientRecordControl(WorkflowPatientRecordControl control);

    @Override
    public List confirmClosing(UniversalWorkflowItemId item);
}
