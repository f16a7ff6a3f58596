package com.syrobex.datamodels.workflownote;

import com.google.common.collect.ImmutableList;

import java.util.Date;

/**
 * What identifies a note on an order: its id, the order, when it was written, whether it is an
 * alert, and the job functions it is meant for.
 */
public class WorkflowOrderNoteHeader {
    private final String mNoteId;
    private final String mAccessionNumber;
    private final String mPatientId;
    private final Date mCreationDate;
    private final boolean mAlert;
    private final ImmutableList mAudienceList;

    public WorkflowOrderNoteHeader(String noteId, String accessionNumber, String patientId, Date creationDate, boolean alert, ImmutableList audienceList) {
        mNoteId = noteId;
        mAccessionNumber = accessionNumber;
        mPatientId = patientId;
        mCreationDate = creationDate;
        mAlert = alert;
        mAudienceList = audienceList;
    }

    public String getNoteId() {
        return mNoteId;
    }

    public String getAccessionNumber() {
        return mAccessionNumber;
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

    public ImmutableList getAudienceList() {
        return mAudienceList;
    }
}
