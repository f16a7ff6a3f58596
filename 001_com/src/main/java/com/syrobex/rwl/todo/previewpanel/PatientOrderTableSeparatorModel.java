/*
 * Holds the data for one patient's separator row: the patient, the active order, that patient's
 * order list and a confidence level that is never null. The "same patient" relevance is not stored
 * here; it is read from and written to the CandidatePatientIdManager, keyed by the patient ID.
 */
package com.syrobex.rwl.todo.previewpanel;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistPatient;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.worklist.integration.CandidatePatientIdManager;

import java.util.Collections;
import java.util.List;

public class PatientOrderTableSeparatorModel {

	private final WorklistPatient mPatient;
	private final WorklistOrder mActiveOrder;
	private final List mPatientOrderList;
	private final Double mConfidenceLevel;
	private final CandidatePatientIdManager mCandidatePatientIdManager;

	public PatientOrderTableSeparatorModel(WorklistPatient patient, WorklistOrder activeOrder, List patientOrderList,
			Double confidenceLevel, CandidatePatientIdManager candidatePatientIdManager) {

		mPatient = patient;
		mActiveOrder = activeOrder;
		mPatientOrderList = patientOrderList;
		mCandidatePatientIdManager = candidatePatientIdManager;

		// A missing confidence is logged and replaced by 0.0, so getConfidenceLevel never returns
		// null and the separator shows "0%".
		if (confidenceLevel == null) {
			DebugManager.getDefault().printWarning("Confidence level for patient " + patient + " was not defined." +
					" Falling back to 0%.");
			confidenceLevel = 0.0;
		}

		mConfidenceLevel = confidenceLevel;
	}

	public WorklistPatient getPatient() {
		return mPatient;
	}

	public WorklistOrder getActiveOrder() {
		return mActiveOrder;
	}

	public List getPatientOrderList() {
		// Callers get a read-only view; changes made later to the list passed to the constructor
		// still show through it.
		return Collections.unmodifiableList(mPatientOrderList);
	}

	public Double getConfidenceLevel() {
		return mConfidenceLevel;
	}

	void setRelevant(boolean relevant) {
		// Because the key is the patient ID, every model for the same patient shares one relevance
		// flag in the manager.
		mCandidatePatientIdManager.setCandidatePatientRelevant(mPatient.getPatientId(), relevant);
	}

	boolean isRelevant() {
		return mCandidatePatientIdManager.isCandidatePatientRelevant(mPatient.getPatientId());
	}

}
