/*
 * Event carrying the UID of a SOP instance, set after construction; the constructor only passes
 * the source name to SopInstanceEvent.
 */
package com.syrobex.viewer.dicomstorage.event;

public class AddSopInstanceEvent extends SopInstanceEvent {

    private String mSopInstanceUid;

    public AddSopInstanceEvent(String sourceName) {
        super(sourceName);
    }

    public String getSopInstanceUid() {
        return mSopInstanceUid;
    }

    public void setSopInstanceUid(String sopInstanceUid) {
        mSopInstanceUid = sopInstanceUid;
    }
}
