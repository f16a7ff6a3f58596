/*
 * Captures a WorkflowOrderNoteHeader's fields and rebuilds it: the copying constructor reads each
 * value from a header, and readResolve passes them back to the header constructor in the same
 * order.
 */
package com.syrobex.datamodels.workflownote.transferobject;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.workflownote.WorkflowOrderNoteHeader;

import java.util.Date;
import java.util.List;

@SuppressWarnings("unchecked")
public class WorkflowOrderNoteHeaderTransferObject1 {
	private String mNoteId;
	private String mAccessionNumber;
	private String mPatientId;
	private Date mCreationDate;
	private boolean mIsAlert;
	private List mAudienceList;

	public WorkflowOrderNoteHeaderTransferObject1() {
	}

	public WorkflowOrderNoteHeaderTransferObject1(WorkflowOrderNoteHeader noteHeader) {
		mNoteId = noteHeader.getNoteId();
		mAccessionNumber = noteHeader.getAccessionNumber();
		mPatientId = noteHeader.getPatientId();
		mCreationDate = noteHeader.getCreationDate();
		mIsAlert = noteHeader.isAlert();
		// Copies the audience into a new list, so later changes to the header's own list do not
		// reach this object.
		mAudienceList = Lists.newArrayList(noteHeader.getAudienceList());
	}

	public WorkflowOrderNoteHeader readResolve() {
		// ImmutableList.copyOf rejects a null list or null entries, so mAudienceList must be set
		// and hold no nulls by the time this runs.
		return new WorkflowOrderNoteHeader(mNoteId, mAccessionNumber, mPatientId, mCreationDate, mIsAlert, ImmutableList.copyOf(mAudienceList));
	}
}
