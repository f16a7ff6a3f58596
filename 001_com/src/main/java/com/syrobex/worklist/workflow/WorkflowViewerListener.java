package com.syrobex.worklist.workflow;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;

import java.util.List;

/**
 * Receives order lifecycle events from a viewer.
 */
public interface WorkflowViewerListener {
    /**
     * The order has been opened (or refreshed) and is now current.
     */
    public void orderCurrent(OrderEvent orderEvent);

    /**
     * The order has been fully closed.
     */
    public void orderClosed(OrderEvent orderEvent);

    /**
     * Either a new order has been opened, or the current
     * order is in the background.
     */
    public void orderBackgrounded(OrderEvent orderEvent);

    /**
     * The reply can include feedback.
     */
    public List confirmClosing(UniversalWorkflowItemId item);
}
