/*
 * Do-nothing mediator control exposed as WorkflowMediatorControl.NULL_INSTANCE, where view and
 * close requests are ignored.
 */
package com.syrobex.worklist.workflow;

import com.google.common.collect.Lists;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;

import java.util.List;

final class NullWorkflowMediatorControl implements WorkflowMediatorControl {
    @Override
    public void viewOrder(UniversalWorkflowItemId id, String patientName, OrderClosingTabListener closeTabListener) {
        // noop
    }

    @Override
    public void closeOrder(UniversalWorkflowItemId id) {
        // noop
    }

    @Override
    public List confirmClosing(UniversalWorkflowItemId id) {
        // Returns a new empty list on each call, meaning no closing feedback.
        return Lists.newArrayList();
    }
}
