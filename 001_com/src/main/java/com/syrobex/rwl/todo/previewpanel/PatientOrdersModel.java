/*
 * Backs the patient order table: it holds the order rows, the active order's ID and a predicate
 * for linked orders. Each relevance read or write asks the provider for the RelevantPriorManager
 * of the active order, so every row's relevant flag is stored per active order and keyed by that
 * row's order ID.
 */
package com.syrobex.rwl.todo.previewpanel;

import DataStructures.CollectionUtilities;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.guiutilities.table.generic.GenericModel;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.worklist.integration.OrderId;
import com.syrobex.worklist.integration.RelevantPriorManager;
import com.syrobex.worklist.integration.RelevantPriorManagerProvider;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class PatientOrdersModel implements GenericModel {

	private final List mRows;
	private final RelevantPriorManagerProvider mRelevantPriorManagerProvider;
	private final OrderId mActiveOrderId;
	private final LinkedOrderPredicate mLinkedOrderPredicate;

	public PatientOrdersModel(RelevantPriorManagerProvider relevantPriorManagerProvider, OrderId activeOrderId,
			List worklistOrders, LinkedOrderPredicate linkedOrderPredicate) {
		mRelevantPriorManagerProvider = relevantPriorManagerProvider;
		mLinkedOrderPredicate = linkedOrderPredicate;
		mActiveOrderId = activeOrderId;
		mRows = CollectionUtilities.finalList(worklistOrders);
	}

	public void setRelevant(WorklistOrder patientOrder, Boolean relevant) {
		OrderId priorOrderId = WorklistOrderUtils.extractOrderId(patientOrder);
		// The manager takes a map of order ID to flag, so a single toggle is sent as a one-entry
		// map.
		Map keyMap = Collections.singletonMap(priorOrderId, relevant);
		getRelevantPriorManager().setRelevant(keyMap);
	}

	public boolean isRelevant(WorklistOrder patientOrder) {
		OrderId priorOrderId = WorklistOrderUtils.extractOrderId(patientOrder);
		return getRelevantPriorManager().isRelevant(priorOrderId);
	}

	public boolean isActiveOrder(OrderId priorOrderId) {
		// A null ID counts as not active, so the equals call below never runs on null.
		if (priorOrderId == null) {
			return false;
		}
		return priorOrderId.equals(mActiveOrderId);
	}

	public boolean isLinkedOrder(OrderId priorOrderId) {
		// A null ID is rejected before it reaches the predicate.
		if (priorOrderId == null) {
			return false;
		}
		return mLinkedOrderPredicate.isLinkedOrder(priorOrderId);
	}

	public RelevantPriorManager getRelevantPriorManager() {
		// This is looked up again on every call rather than cached, so it follows whatever manager
		// the provider currently holds for the active order.
		return mRelevantPriorManagerProvider.getRelevantPriorManager(mActiveOrderId);
	}

	public List getAllWorklistOrders() {
		return mRows;
	}

}
