/*
 * Contract for a Swing panel that displays one worklist order or is cleared.
 */
package com.syrobex.rwl.todo.previewpanel;

import com.syrobex.datamodels.worklist.WorklistOrder;

import javax.swing.JComponent;

public interface PreviewArea {

	void clearActiveWorklistOrder();
	
	void displayOrder(WorklistOrder order);
	
	JComponent getComponent();
}
