/*
 * Captures a WorkflowOrderNote as its header, text, author username and author name, and
 * readResolve rebuilds a note from those four values.
 */
package com.syrobex.datamodels.workflownote.transferobject;

import com.syrobex.datamodels.workflownote.PersonName;
import com.syrobex.datamodels.workflownote.WorkflowOrderNote;
import com.syrobex.datamodels.workflownote.WorkflowOrderNoteHeader;

public class WorkflowOrderNoteTransferObject1 {
	private WorkflowOrderNoteHeader mNoteHeader;
	private String mNoteText;
	private String mAuthorUsername;
	private PersonName mAuthorName;

	public WorkflowOrderNoteTransferObject1() {
	}

	public WorkflowOrderNoteTransferObject1(WorkflowOrderNote orderNote) {
		// Stores whatever header object the getter returns, not a header transfer object, and
		// likewise for the author name below.
		mNoteHeader = orderNote.getNoteHeader();
		mNoteText = orderNote.getNoteText();
		mAuthorUsername = orderNote.getAuthorUsername();
		mAuthorName = orderNote.getAuthorName();
	}

	public WorkflowOrderNote readResolve() {
		return new WorkflowOrderNote(mNoteHeader, mNoteText, mAuthorUsername, mAuthorName);
	}
}
