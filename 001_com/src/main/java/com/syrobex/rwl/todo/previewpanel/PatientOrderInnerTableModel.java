/*
 * Bundles one patient with its order table model and its separator model as a single inner table
 * of the multitable, all fixed at construction.
 */
package com.syrobex.rwl.todo.previewpanel;

import com.syrobex.datamodels.worklist.WorklistPatient;
import com.syrobex.lib.guiutilities.table.multitable.InnerTableModel;

/**
 * Table model with additional information about the main patient.
 */
class PatientOrderInnerTableModel implements InnerTableModel {

	PatientOrderInnerTableModel(WorklistPatient patient, PatientOrderTableModel tableModel,
			PatientOrderTableSeparatorModel separatorModel) {
		mPatient = patient;
		mTableModel = tableModel;
		mSeparatorModel = separatorModel;
	}

	@Override
	public PatientOrderTableModel getTableModel() {
		return mTableModel;
	}

	public WorklistPatient getPatient() {
		return mPatient;
	}

	public PatientOrderTableSeparatorModel getSeparatorModel() {
		return mSeparatorModel;
	}

	@Override
	public String getName() {
		// The inner table's name is the patient's toString, so the patient must not be null.
		return mPatient.toString();
	}

	private final PatientOrderTableModel mTableModel;
	private final PatientOrderTableSeparatorModel mSeparatorModel;
	private final WorklistPatient mPatient;
}
