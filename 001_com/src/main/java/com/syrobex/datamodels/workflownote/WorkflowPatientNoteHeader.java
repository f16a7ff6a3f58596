package com.syrobex.datamodels.workflownote;

import java.util.Date;

/**
 * What identifies a note on a patient: its id, the patient, when it was written, and whether it is
 * an alert.
 */
public class WorkflowPatientNoteHeader {
    private final String mNoteId;
    private final String mPatientId;
    private final Date mCreationDate;
    private final boolean mAlert;

    public WorkflowPatientNoteHeader(String noteId, String patientId, Date creationDate, boolean alert) {
        mNoteId = noteId;
        mPatientId = patientId;
        mCreationDate = creationDate;
        mAlert = alert;
    }

    public String getNoteId() {
        return mNoteId;
    }

    public String getPatientId() {
        return mPatientId;
    }

    public Date getCreationDate() {
        return mCreationDate;
    }

    public boolean isAlert() {
        return mAlert;
    }
}
