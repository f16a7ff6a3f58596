/*
 * Callbacks through which a patient record module asks for an order to be made current, closed or
 * refreshed, and collects closing feedback.
 */
package com.syrobex.worklist.workflow;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;

import java.util.List;

public interface WorkflowPatientRecordControl {
    public void makeCurrent(UniversalWorkflowItemId workflowItemId);

    public void closeOrder(UniversalWorkflowItemId workflowItemId);

    public void refreshOrder(UniversalWorkflowItemId workflowItemId);

    public List confirmClosing(UniversalWorkflowItemId item);
    
}
