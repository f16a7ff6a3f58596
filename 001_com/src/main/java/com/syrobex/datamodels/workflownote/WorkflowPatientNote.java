/*
 * Holds one patient note as an identifying header plus text, author username and author name; the
 * creation date is read from the header.
 */
package com.syrobex.datamodels.workflownote;

import java.util.Date;

/**
 * A note on a patient: its header, text and author.
 */
public class WorkflowPatientNote {
    /**
     * All fields are final, so a note cannot be changed once built.
     */
    private final WorkflowPatientNoteHeader mNoteHeader;
    private final String mNoteText;
    private final String mAuthorUsername;
    private final PersonName mAuthorName;

    public WorkflowPatientNote(WorkflowPatientNoteHeader noteHeader, String noteText, String authorUsername, PersonName authorName) {
        mNoteHeader = noteHeader;
        mNoteText = noteText;
        mAuthorUsername = authorUsername;
        mAuthorName = authorName;
    }

    public WorkflowPatientNoteHeader getNoteHeader() {
        return mNoteHeader;
    }

    public String getNoteText() {
        return mNoteText;
    }

    public String getAuthorUsername() {
        return mAuthorUsername;
    }

    public PersonName getAuthorName() {
        return mAuthorName;
    }

    /**
     * Delegates to the header, which must be non-null; the note keeps no date of its own.
     */
    public Date getCreationDate() {
        return mNoteHeader.getCreationDate();
    }
}
