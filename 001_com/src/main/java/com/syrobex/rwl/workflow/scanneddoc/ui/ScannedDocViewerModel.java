/*
 * Defines what the viewer reads and writes: the main order, the set of all orders, the selected
 * order, the current content, and a single listener for changes. NULL_INSTANCE is a do-nothing
 * implementation whose setters ignore their input and whose getters all return null.
 */
package com.syrobex.rwl.workflow.scanneddoc.ui;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.rwl.workflow.scanneddoc.ui.ScannedDocViewerModelImpl.ScannedDocViewerContent;
import com.syrobex.rwl.workflow.scanneddoc.ui.ScannedDocViewerModelImpl.ScannedDocViewerModelListener;

import java.util.Set;

public interface ScannedDocViewerModel {
	
	/**
	 * Every getter here returns null, including getContent and getAllOrders, so callers using this
	 * instance must accept null values.
	 */
	public static final ScannedDocViewerModel NULL_INSTANCE = new ScannedDocViewerModel() {
		public void setSelectedOrder(WorklistOrder order) {
		}
		public void setListener(ScannedDocViewerModelListener listener) {
		}
		public void setContent(ScannedDocViewerContent content) {
		}
		public WorklistOrder getSelectedOrder() {
			return null;
		}
		public WorklistOrder getMainOrder() {
			return null;
		}

		public ScannedDocViewerContent getContent() {
			return null;
		}

		public Set getAllOrders() {
			return null;
		}
	};

	public void setSelectedOrder(WorklistOrder order);
	public WorklistOrder getMainOrder();
	public WorklistOrder getSelectedOrder();
	public Set getAllOrders();

	public ScannedDocViewerContent getContent();
	public void setContent(ScannedDocViewerContent content);
	
	public void setListener(ScannedDocViewerModelListener listener);

}
