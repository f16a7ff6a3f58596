/*
 * Captures a WorkflowPatientNote as header, text, author username and author name; readResolve
 * builds a new note from those four values in constructor order.
 */
package com.syrobex.datamodels.workflownote.transferobject;

import com.syrobex.datamodels.workflownote.PersonName;
import com.syrobex.datamodels.workflownote.WorkflowPatientNote;
import com.syrobex.datamodels.workflownote.WorkflowPatientNoteHeader;

public class WorkflowPatientNoteTransferObject1 {
	private WorkflowPatientNoteHeader mNoteHeader;
	private String mNoteText;
	private String mAuthorUsername;
	private PersonName mAuthorName;

	public WorkflowPatientNoteTransferObject1() {
	}

	public WorkflowPatientNoteTransferObject1(WorkflowPatientNote noteHeader) {
		// Header and author name are kept as the objects the note's getters return, not as
		// transfer objects.
		mNoteHeader = noteHeader.getNoteHeader();
		mNoteText = noteHeader.getNoteText();
		mAuthorUsername = noteHeader.getAuthorUsername();
		mAuthorName = noteHeader.getAuthorName();
	}

	public WorkflowPatientNote readResolve() {
		return new WorkflowPatientNote(mNoteHeader, mNoteText, mAuthorUsername, mAuthorName);
	}
}
