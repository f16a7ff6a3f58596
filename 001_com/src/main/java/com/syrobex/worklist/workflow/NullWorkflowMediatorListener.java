/*
 * Do-nothing mediator listener exposed as WorkflowMediatorListener.NULL_INSTANCE, where parked,
 * current and closed flags are all ignored.
 */
package com.syrobex.worklist.workflow;

import com.google.common.collect.Lists;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;

import java.util.List;

final class NullWorkflowMediatorListener implements WorkflowMediatorListener {
    @Override
    public void flagOrderAsParked(OrderEvent orderEvent) {
        // noop
    }

    @Override
    public void flagOrderAsCurrent(OrderEvent orderEvent) {
        // noop
    }

    @Override
    public void flagOrderAsClosed(OrderEvent orderEvent) {
        // noop
    }

    @Override
    public List confirmClosing(UniversalWorkflowItemId id) {
        // Returns a new empty list on each call, so confirming closing yields no feedback and
        // callers share no list.
        return Lists.newArrayList();
    }
}
