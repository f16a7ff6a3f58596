package com.syrobex.viewer.dicomstorage.event;

/**
 * A storage event about one SOP instance; the viewer handles every such event alike, whatever the
 * change (see AddSopInstanceEvent).
 */
public class SopInstanceEvent extends DicomStorageEvent {

    private String mSopInstanceUid;

    public SopInstanceEvent(String sourceName) {
        super(sourceName);
    }

    public String getSopInstanceUid() {
        return mSopInstanceUid;
    }

    public void setSopInstanceUid(String sopInstanceUid) {
        mSopInstanceUid = sopInstanceUid;
    }

    /** The accession number of the instance's study. */
    public String getStudyAccessionNumber() {
        return getAccessionNumber();
    }
}
