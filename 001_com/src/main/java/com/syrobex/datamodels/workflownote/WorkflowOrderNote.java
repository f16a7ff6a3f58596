/*
 * Holds one order note, splitting it into an identifying header plus the text and author; the
 * date, alert flag and audience are read through the header rather than stored twice.
 */
package com.syrobex.datamodels.workflownote;

import com.google.common.collect.ImmutableList;

import java.util.Date;

/**
 * A note on an order: its header, text and author.
 */
public class WorkflowOrderNote {
    private final WorkflowOrderNoteHeader mNoteHeader;
    private final String mNoteText;
    private final String mAuthorUsername;
    private final PersonName mAuthorName;

    public WorkflowOrderNote(WorkflowOrderNoteHeader noteHeader, String noteText, String authorUsername, PersonName authorName) {
        mNoteHeader = noteHeader;
        mNoteText = noteText;
        mAuthorUsername = authorUsername;
        mAuthorName = authorName;
    }

    /**
     * A note with a new header; the server gives a new note its id.
     */
    public WorkflowOrderNote(String noteId, String accessionNumber, String patientId, String noteText, Date creationDate,
            String authorUsername, PersonName authorName, boolean alert, ImmutableList audienceList) {
        // Builds the header from the given parts in the order the header constructor takes them:
        // note id, accession number, patient id, date, alert and audience.
        this(new WorkflowOrderNoteHeader(noteId, accessionNumber, patientId, creationDate, alert, audienceList),
                noteText, authorUsername, authorName);
    }

    public WorkflowOrderNoteHeader getNoteHeader() {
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
     * Delegates to the header, so a note must be built with a non-null header for this and the two
     * getters below to work.
     */
    public Date getCreationDate() {
        return mNoteHeader.getCreationDate();
    }

    public boolean isAlert() {
        return mNoteHeader.isAlert();
    }

    public ImmutableList getAudienceList() {
        return mNoteHeader.getAudienceList();
    }
}
