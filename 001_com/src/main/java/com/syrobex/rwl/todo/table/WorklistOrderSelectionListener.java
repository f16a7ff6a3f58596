package com.syrobex.rwl.todo.table;

import com.syrobex.datamodels.worklist.WorklistOrder;

/**
 * This listener is called upon selection or deselection of a worklist order.
 */
public interface WorklistOrderSelectionListener {

    /**
     * Called with the newly selected order; deselection carries no order.
     */
    void worklistOrderSelected(WorklistOrder order);
    void worklistOrderDeselected();
}
