/*
 * Holds the values of a DicomStorageAssociationError as plain fields, including its integer error
 * code. readResolve rebuilds a new error by passing all six values to its constructor in one call.
 */
package com.syrobex.viewer.dicomstorage.event.transferobject;

import com.syrobex.viewer.dicomstorage.event.DicomStorageAssociationError;

public class DicomStorageAssociationErrorTransferObject1
{
    /**
     * Leaves every string null and the error code 0, and readResolve passes these values on
     * unchanged.
     */
    public DicomStorageAssociationErrorTransferObject1()
    {
        
    }
    
    public DicomStorageAssociationErrorTransferObject1(DicomStorageAssociationError dicomStorageAssociationError)
    {
        // The cast requires the error's source to be a String or null.
        mSource = (String) dicomStorageAssociationError.getSource();
        mErrorMessage = dicomStorageAssociationError.getErrorMessage();
        mCallingAeTitle = dicomStorageAssociationError.getCallingAeTitle();
        mClientAddress = dicomStorageAssociationError.getClientAddress();
        mAffectedSopInstanceUid = dicomStorageAssociationError.getAffectedSopInstanceUid();
        mErrorCode = dicomStorageAssociationError.getErrorCode();
    }
    
    private String mSource;
    private String mErrorMessage;
    private String mCallingAeTitle;
    private String mClientAddress;
    private String mAffectedSopInstanceUid;
    private int mErrorCode;
    
    public DicomStorageAssociationError readResolve()
    {
        return new DicomStorageAssociationError(mSource, mErrorMessage, mCallingAeTitle, mClientAddress, mAffectedSopInstanceUid, mErrorCode);
    }
}
