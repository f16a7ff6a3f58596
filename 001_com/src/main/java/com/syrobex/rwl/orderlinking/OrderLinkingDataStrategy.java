/*
 * Supplies DefaultOrderLinker with every outside input: the linking database, predefined links,
 * the patient's orders keyed by OrderId, opened workflow items, the user name, local order state,
 * and the manual linking and progress dialogs.
 */
package com.syrobex.rwl.orderlinking;

import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.guiutilities.progress.ProgressDialogInterface;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.worklist.integration.OrderId;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface OrderLinkingDataStrategy {

	List<LinkedOrders> getExistingLinkingInformation(List<OrderId> linkableOrders);

	List getPredefinedLinkingInformation(List<OrderId> linkableOrderIds);

	Map<OrderId, WorklistOrder> searchOrdersForSamePatient(String patientId);

	ImmutableSet<UniversalWorkflowItemId> getOpenedUniversalItemIds();

	/**
	 * DefaultOrderLinker treats a null return as the user cancelling.
	 */
	LinkedOrders askForManualLinking(WorklistOrder leadingOrder, Set<WorklistOrder> linkedOrders,
			PredefinedLinkedOrders predefinedOrders);

	ProgressDialogInterface createModalProgressDialog(String title);

	String getUserName();

	LocalOrderStateTracker getLocalOrderStateTracker();
}
