package com.syrobex.rwl.history;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistPatient;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.rwl.orderlinking.OrderLinker;
import com.syrobex.rwl.orderlinking.OrderLinkingUtilities;
import com.syrobex.rwl.todo.table.TodoPanelInterface;
import com.syrobex.rwl.todo.table.actions.ReadOrderAction;
import com.syrobex.worklist.integration.DefaultOrderId;

import java.awt.event.ActionEvent;

/**
 * Opens the images of the selected dictated order, using a linked UWI when a custom linker is
 * plugged in.
 */
public class HistoryReadAction extends ReadOrderAction {

	public HistoryReadAction() {
		super();
		
		putValue(NAME, "View");
		putValue(SHORT_DESCRIPTION, "View the images associated with this order");
	}

	@Override
	public void actionPerformed(ActionEvent arg0) {
		WorklistOrder order = getContext().getTableSelection().getSelectedItem();
		// The action is expected to be disabled when nothing is selected, so a null selection is
		// treated as a state error.
		if (order == null) {
			throw new IllegalStateException("Nothing is selected. The HistoryReadAction should be disabled.");
		}
		
		TodoPanelInterface callback = (TodoPanelInterface)getContext().getTableCallback();
		String panelName = callback.getPanelUiName();
		
		logLoadOrderMessage(order, panelName);
		DebugManager.getDefault().printTrace(
			"Opening order from " + panelName + " tab for " +
			"Acc " + order.getAccessionNumber() +
			" - Patient " + order.getPatient().getProperty(WorklistPatient.PatientName));
		
		DefaultOrderId orderId = new DefaultOrderId(order.getPatient().getPatientId(), order.getAccessionNumber());
		OrderLinker orderLinker = callback.getOrderLinker();
		
		// By default, the identity linker is used and our uwiId is generated based on the orderId. 
		// If a custom OrderLinker is plugged in, we'll use it!
		UniversalWorkflowItemId uwiId = new UniversalWorkflowItemId(order.getAccessionNumber(), order.getPatient().getPatientId());
		
		if (!orderLinker.isIdentityLinker()) {
			// Look for an existing link to a UWI that we should use instead
			uwiId = OrderLinkingUtilities.computeOrderLinking(orderId, orderLinker);
			// A non-identity linker must give a link for every dictated order; a missing link
			// stops the open request instead of falling back to the default id.
			if (uwiId == null) {
				throw new IllegalStateException("Linking information cannot be null in the dictated tab.");
			}
		}
		
		// Fire a request to open that order
		fireOpenInUnknownModeRequest(uwiId, order.getPatient(), false);
	}
}
