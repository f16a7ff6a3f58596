/*
 * Turns a flat list of worklist orders into a multitable with one inner table per patient, ordered
 * by how likely each patient is the right match. rebuildModels groups the orders with
 * buildOrdersByPatientMap and wraps each group in a PatientOrderTableModel, a separator model and
 * a PatientOrderInnerTableModel. The active order id, order and patient set by rebuildModels are
 * shared state read by the exact-patient and candidate lookups and by relevance toggling, so
 * rebuildModels must run before those are used. Relevance changes go to the RelevantPriorManager
 * that the provider returns for the current active order id.
 */
package com.syrobex.rwl.todo.previewpanel;

import GuiUtilities.Event.EventQueueUtilities;

import com.google.common.collect.Lists;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistPatient;
import com.syrobex.lib.guiutilities.table.multitable.GenericMultiTableModel;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.worklist.integration.OrderId;
import com.syrobex.worklist.integration.RelevantPriorManager;
import com.syrobex.worklist.integration.RelevantPriorManagerProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MultiPatientOrderTableModel extends GenericMultiTableModel {

	/**
	 * Model for holding all patients for a multitable.
	 */
	public MultiPatientOrderTableModel(
			PatientOrderTableStructure tableStructure, RelevantPriorManagerProvider relevantPriorManagerProvider,
			LinkedOrderPredicate linkedOrderPredicate) {
		super(tableStructure);

		mRelevantPriorManagerProvider = relevantPriorManagerProvider;
		mLinkedOrderPredicate = linkedOrderPredicate;
	}

	/**
	 * Replaces the models in the table model list, with the given patients.
	 */
	public void rebuildModels(WorklistPatient patient, OrderId activeOrderId, List orders,
			Map confidenceLevelByPatientId) {
		// The thread check runs before clear(), so the existing inner models are not touched until
		// the caller's thread has been checked.
		EventQueueUtilities.ensureEventDispatcherThread();

		clear();

		// activeOrderId must not be null, because its accession number is read at once to find the
		// active order among the given orders.
		mActiveOrderId = activeOrderId;
		mActiveWorklistOrder = WorklistOrderUtils
				.findWorklistOrderByAccession(mActiveOrderId.getAccessionNumber(), orders);
		mActivePatient = patient;

		// The returned map keeps the sorted patient order, so inner models are added top to bottom
		// in confidence order.
		Map ordersByPatient = buildOrdersByPatientMap(orders, mActivePatient, mActiveWorklistOrder,
				confidenceLevelByPatientId);
		for (Iterator iter = ordersByPatient.entrySet().iterator(); iter.hasNext();) {
			Map.Entry entry = (Map.Entry) iter.next();

			WorklistPatient tablePatient = (WorklistPatient) entry.getKey();
			List tableOrderList = (List) entry.getValue();

			PatientOrderTableModel model = createTableModel(mActiveOrderId, tableOrderList);

			String tablePatientId = tablePatient.getPatientId();
			// This is null when the map has no entry for the patient, and it is passed to the
			// separator model unchanged.
			Double confidence = (Double) confidenceLevelByPatientId.get(tablePatientId);

			PatientOrderTableSeparatorModel separatorModel = new PatientOrderTableSeparatorModel(tablePatient,
					mActiveWorklistOrder, tableOrderList, confidence, getActiveRelevantPriorManager()
							.getCandidatePatientIdManager());

			PatientOrderInnerTableModel innerTableModel = new PatientOrderInnerTableModel(tablePatient, model,
					separatorModel);

			addInnerModel(innerTableModel);
		}
	}

	/**
	 * Helper method to get the models that are the active exact patient.
	 * 
	 * @return the table model that is the exact patient.
	 */
	public PatientOrderInnerTableModel getExactPatientModel() {
		// Returns the first inner model whose patient equals mActivePatient, or null when there is
		// none or no active patient is set.
		List innerModels = getInnerModels();
		for (Iterator iter = innerModels.iterator(); iter.hasNext();) {
			PatientOrderInnerTableModel model = (PatientOrderInnerTableModel) iter.next();
			if (isExactPatient(model)) {
				return model;
			}
		}

		return null;
	}

	/**
	 * Gets a copy of all models.
	 * 
	 * @return all models.
	 */
	public List getAllModels() {
		// Returning a copy lets callers such as getCandidateModels remove entries without changing
		// the inner models.
		return Lists.newArrayList(getInnerModels());
	}

	/**
	 * Gets the list of table models for the candidate patients.
	 * 
	 * @return the list of table models (PatientOrderInnerTableModel) for the
	 *         candidate patients.
	 */
	public List getCandidateModels() {
		List allModels = getAllModels();
		// When there is no exact model, remove(null) leaves the list unchanged, so every model
		// counts as a candidate.
		allModels.remove(getExactPatientModel());

		return allModels;
	}

	public List getRelevantCandidateModels() {
		List relevantCandidateModels = new ArrayList();
		List candidateModels = getCandidateModels();
		for (Iterator iter = candidateModels.iterator(); iter.hasNext();) {
			PatientOrderInnerTableModel innerTableModel = (PatientOrderInnerTableModel) iter.next();
			if (innerTableModel.getSeparatorModel().isRelevant()) {
				relevantCandidateModels.add(innerTableModel);
			}
		}

		return relevantCandidateModels;
	}

	public PatientOrderInnerTableModel getCandidateModel(String patientId) {
		List candidateModels = getCandidateModels();
		for (Iterator iter = candidateModels.iterator(); iter.hasNext();) {
			PatientOrderInnerTableModel model = (PatientOrderInnerTableModel) iter.next();
			String otherId = model.getPatient().getPatientId();
			// Matching is by patient id string, and the method returns null when no candidate has
			// that id.
			if (otherId.equals(patientId)) {
				return model;
			}
		}
		return null;
	}

	public void toggleRelevantPriorSelection(WorklistOrder worklistOrder) {
		OrderId orderId = WorklistOrderUtils.extractOrderId(worklistOrder);
		// The new value is the opposite of what the active manager reports now, so each call flips
		// the order's relevance.
		setIsRelevant(orderId, Boolean.valueOf(!getActiveRelevantPriorManager().isRelevant(orderId)));
	}

	void setIsRelevant(OrderId orderId, Boolean isSelected) {
		// The active order itself can never be marked as a relevant prior, so requests for it are
		// ignored.
		if (mActiveWorklistOrder != null && WorklistOrderUtils.extractOrderId(mActiveWorklistOrder).equals(orderId)) {
			return;
		}

		Map newRelevantPriors = Collections.singletonMap(orderId, isSelected);
		getActiveRelevantPriorManager().setRelevant(newRelevantPriors);
	}

	public RelevantPriorManager getActiveRelevantPriorManager() {
		// The manager depends on mActiveOrderId, so a different manager may be returned after each
		// rebuild.
		return mRelevantPriorManagerProvider.getRelevantPriorManager(mActiveOrderId);
	}

	/**
	 * Given a list of orders, find their associated patients and build a map that
	 * relates the patients to their orders.
	 */
	static Map buildOrdersByPatientMap(List orders, WorklistPatient exactPatient,
			WorklistOrder activeWorklistOrder, Map confidenceLevelByPatientId) {
		// Build the map between patient id and orders.
		Map ordersByPatientId = new HashMap();
		// Keeps the first WorklistPatient object seen for each id, so that the sorted id entries
		// can be turned back into patient keys.
		Map patientsById = new HashMap();
		for (Iterator iter = orders.iterator(); iter.hasNext();) {
			WorklistOrder order = (WorklistOrder) iter.next();

			WorklistPatient patient = order.getPatient();
			if (patient == null) {
				// couldn't find the patient, not a valid order.
				continue;
			}

			String patientId = patient.getPatientId();

			List patientOrders = (List) ordersByPatientId.get(patientId);
			// The first order for a patient id creates its list. For example, O1(P1), O2(P2),
			// O3(P1) gives P1→[O1, O3] and P2→[O2], with each list keeping input order.
			if (patientOrders == null) {
				patientOrders = new ArrayList();
				ordersByPatientId.put(patientId, patientOrders);
				patientsById.put(patientId, patient);
			}

			patientOrders.add(order);
		}

		// Sort the orders by patientId based on the confidence level.
		List itemEntries = new ArrayList(ordersByPatientId.entrySet());
		// The exact patient sorts first, then the others by falling confidence. Ties go to the
		// patient whose closest dated order is nearest the active order, so a 2-day gap comes
		// before a 5-day gap, and patients with no dated orders come last among equals.
		Collections.sort(itemEntries, new ConfidenceLevelComparator(confidenceLevelByPatientId, exactPatient,
				activeWorklistOrder));

		// A LinkedHashMap keeps the sorted entry order when callers iterate over the results.
		Map results = new LinkedHashMap();

		for (Iterator iter = itemEntries.iterator(); iter.hasNext();) {
			Map.Entry entry = (Map.Entry) iter.next();
			WorklistPatient item = (WorklistPatient) patientsById.get(entry.getKey());
			List itemOrders = (List) entry.getValue();
			results.put(item, itemOrders);
		}

		return results;
	}

	/**
	 * Create a new table model to be used by the MutliTable.
	 */
	private PatientOrderTableModel createTableModel(OrderId activeOrderId, List rows) {
		// Each patient table gets its own PatientOrdersModel built from that patient's rows,
		// sharing this model's provider and linked-order predicate.
		PatientOrdersModel patientOrdersModel = new PatientOrdersModel(mRelevantPriorManagerProvider, activeOrderId,
				rows, mLinkedOrderPredicate);

		return new PatientOrderTableModel((PatientOrderTableStructure) getTableStructure(), patientOrdersModel,
				rows);
	}

	private boolean isExactPatient(PatientOrderInnerTableModel model) {
		if (mActivePatient == null) {
			return false;
		}

		if (model == null) {
			return false;
		}

		// Matching relies on WorklistPatient.equals, not on comparing patient ids.
		return model.getPatient().equals(mActivePatient);
	}

	private final RelevantPriorManagerProvider mRelevantPriorManagerProvider;
	private final LinkedOrderPredicate mLinkedOrderPredicate;

	private WorklistOrder mActiveWorklistOrder;
	private WorklistPatient mActivePatient;
	private OrderId mActiveOrderId; // in sync with mActiveWorklistOrder
}
