package com.syrobex.datamodels.worklist.transferobject;

import com.syrobex.datamodels.worklist.WorkflowItemId;

/**
 * Carries a WorkflowItemId as its accession number and patient id, for the workflow protocols.
 */
public class WorkflowItemIdTransferObject1 {

	private String mPatientId;
	private String mAccessionNumber;

	public WorkflowItemIdTransferObject1() {
	}

	/**
	 * The WorkflowItemId constructor takes the accession number before the patient id. Both are
	 * strings, so a swap would compile silently.
	 */
	public WorkflowItemIdTransferObject1(WorkflowItemId workflowItemId) {
		mAccessionNumber = workflowItemId.getAccessionNumber();
		mPatientId = workflowItemId.getPatientId();
	}

	public WorkflowItemId readResolve() {
		return new WorkflowItemId(mAccessionNumber, mPatientId);
	}
}
