/*
 * Commands a mediator accepts to view or close an order, plus a closing confirmation returning
 * feedback. NULL_INSTANCE ignores them all.
 */
package com.syrobex.worklist.workflow;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;

import java.util.List;

public interface WorkflowMediatorControl {
    WorkflowMediatorControl NULL_INSTANCE = new NullWorkflowMediatorControl();

    public void viewOrder(UniversalWorkflowItemId id, String patientName, OrderClosingTabListener closeTabListener);
    public void closeOrder(UniversalWorkflowItemId id);

    public List confirmClosing(UniversalWorkflowItemId id);
}
