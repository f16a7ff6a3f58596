/*
 * Extends WorkflowViewer with hooks for newly found prior orders, selection of a patient's prior
 * order, order prefetching, and a batch query keyed by workflow item.
 */
package com.syrobex.worklist.integration;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.worklist.workflow.FeatureUnavailableException;
import com.syrobex.worklist.workflow.WorkflowViewer;

import java.io.IOException;
import java.util.Map;
import java.util.Set;

public interface ViewerSystem extends WorkflowViewer
{
    void notifyOfNewPriorOrders(UniversalWorkflowItemId currentViewedOrder, Set<OrderId> newPriorOrders);
    void patientPriorOrderSelected(UniversalWorkflowItemId currentViewedOrder, OrderId selectedOrderId);
    void prefetchOrder(WorkflowItemId identifier);

    /**
     * Maps each requested item ID to a Boolean rather than a number. The call can fail with an I/O
     * error, an illegal argument, or FeatureUnavailableException.
     */
    Map<UniversalWorkflowItemId, Boolean> getLocalImageCount(Set<UniversalWorkflowItemId> itemIds)
            throws IOException, IllegalArgumentException, FeatureUnavailableException;
}
