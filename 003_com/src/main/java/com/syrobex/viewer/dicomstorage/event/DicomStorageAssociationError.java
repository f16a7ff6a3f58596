/*
 * Error event for a failed association that adds the calling AE title, client address and affected
 * SOP instance UID to the name, message and code kept by DicomStorageError; every field is set
 * once in the constructor and never changes.
 */
package com.syrobex.viewer.dicomstorage.event;

public class DicomStorageAssociationError extends DicomStorageError implements DicomStorageAssociationErrorEvent {

    private final String mCallingAeTitle;
    private final String mClientAddress;
    private final String mAffectedSopInstanceUid;

    public DicomStorageAssociationError(String associationName, String errorMessage, String aetitle, String clientAddr,
            String sopInstanceUid, int errorCode) {
        super(associationName, errorMessage, errorCode);
        mCallingAeTitle = aetitle;
        mClientAddress = clientAddr;
        mAffectedSopInstanceUid = sopInstanceUid;
    }

    public String getCallingAeTitle() {
        return mCallingAeTitle;
    }

    public String getClientAddress() {
        return mClientAddress;
    }

    public String getAffectedSopInstanceUid() {
        return mAffectedSopInstanceUid;
    }
}
