/*
 * Decides, for a given workflow item id, whether its report should be shown.
 */
package com.syrobex.rwl.externalpeerreview;

import com.syrobex.datamodels.worklist.WorkflowItemId;

public interface OrderReportVisibilityProvider {
    boolean shouldShowReport(WorkflowItemId workflowItemId);
}
