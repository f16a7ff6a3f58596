package com.syrobex.worklist.workflow;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;

/**
 * NULL_INSTANCE lets callers pass a listener that ignores the callback instead of null.
 */
public interface OrderClosingTabListener {
    
    OrderClosingTabListener NULL_INSTANCE = new NullOrderClosingTabListener();

    /**
     * Last tab open for this order is closed.  The recipient of this callback
     * can choose to start closing the current dictation flow.
     */
    public void lastTabClosed(UniversalWorkflowItemId openedOrderId);
}
