package com.syrobex.worklist.workflow;

import com.google.common.collect.Lists;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;

import java.util.List;

/**
 * Order lifecycle callbacks; NULL_INSTANCE ignores all of them.
 */
public interface WorkflowMediatorListener {
    WorkflowMediatorListener NULL_INSTANCE = new NullWorkflowMediatorListener();

    public void flagOrderAsParked(OrderEvent orderEvent);

    public void flagOrderAsCurrent(OrderEvent orderEvent);

    public void flagOrderAsClosed(OrderEvent orderEvent);

    /**
     * The returned list may carry feedback about closing; an empty list is returned when there is
     * none.
     */
    public List confirmClosing(UniversalWorkflowItemId id);

    /**
     * Adapter convenience class. Not necessary to subclass this class, as your
     * module may only need to respond to a subset of the workflow events. Use
     * this class to only listen to a desired subset of events to avoid
     * polluting your code with *empty* implementations.
     */
    public static class WorkflowMediatorAdapter implements WorkflowMediatorListener {
        @Override
        public void flagOrderAsParked(OrderEvent orderEvent) {
            // Does nothing
        }

        @Override
        public void flagOrderAsCurrent(OrderEvent orderEvent) {
            // Does nothing
        }

        @Override
        public void flagOrderAsClosed(OrderEvent orderEvent) {
            // Does nothing
        }

        @Override
        public List confirmClosing(UniversalWorkflowItemId id) {
            // A new empty list on each call, so callers may change it without affecting others.
            return Lists.newArrayList();
        }
    }
}
