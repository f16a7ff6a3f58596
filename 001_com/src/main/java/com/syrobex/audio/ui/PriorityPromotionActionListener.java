/*
 * Callback given an action event and the worklist order whose priority it may promote.
 */
package com.syrobex.audio.ui;

import com.syrobex.datamodels.worklist.WorklistOrder;

import java.awt.event.ActionEvent;

public interface PriorityPromotionActionListener {
    void promoteOrder(ActionEvent e, WorklistOrder order);
}
