package com.syrobex.noteservice.lib;

import com.google.common.base.Optional;
import com.syrobex.datamodels.workflownote.WorkflowPatientNote;

/**
 * The most recent note and the most recent alert of a patient; either may be absent.
 */
public class WorkflowPatientNoteAndAlert {

    private final WorkflowPatientNote mPatientNote;
    private final WorkflowPatientNote mPatientAlert;

    public WorkflowPatientNoteAndAlert(WorkflowPatientNote patientNote, WorkflowPatientNote patientAlert) {
        mPatientNote = patientNote;
        mPatientAlert = patientAlert;
    }

    public Optional getPatientNote() {
        return Optional.fromNullable(mPatientNote);
    }

    public Optional getPatientAlert() {
        return Optional.fromNullable(mPatientAlert);
    }
}
