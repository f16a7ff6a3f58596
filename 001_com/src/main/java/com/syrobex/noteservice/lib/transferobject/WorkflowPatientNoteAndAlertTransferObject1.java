/*
 * Unwraps the two Optionals of a WorkflowPatientNoteAndAlert into nullable fields and wraps them
 * again in readResolve.
 */
package com.syrobex.noteservice.lib.transferobject;

import com.syrobex.datamodels.workflownote.WorkflowPatientNote;
import com.syrobex.noteservice.lib.WorkflowPatientNoteAndAlert;

/**
 * Carries a WorkflowPatientNoteAndAlert as its note and alert, either of which may be null.
 */
public class WorkflowPatientNoteAndAlertTransferObject1 {

    private WorkflowPatientNote mPatientNote;
    private WorkflowPatientNote mPatientAlert;

    public WorkflowPatientNoteAndAlertTransferObject1() {
    }

    public WorkflowPatientNoteAndAlertTransferObject1(WorkflowPatientNoteAndAlert workflowPatientNoteAndAlert) {
        // orNull turns an absent note into null. The cast is needed because getPatientNote returns
        // a raw Optional. On the other side, Optional.fromNullable in the model turns the null
        // back into an absent value.
        mPatientNote = (WorkflowPatientNote) workflowPatientNoteAndAlert.getPatientNote().orNull();
        mPatientAlert = (WorkflowPatientNote) workflowPatientNoteAndAlert.getPatientAlert().orNull();
    }

    public WorkflowPatientNoteAndAlert readResolve() {
        return new WorkflowPatientNoteAndAlert(mPatientNote, mPatientAlert);
    }
}
