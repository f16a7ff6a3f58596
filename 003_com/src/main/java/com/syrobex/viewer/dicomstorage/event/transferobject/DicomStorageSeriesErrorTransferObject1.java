/*
 * Holds the eleven values of a DicomStorageSeriesError as plain fields: the source, the message,
 * the identifiers, the patient and series details, and the list of affected SOP instances.
 * readResolve creates a new error from the source and message, then applies the remaining nine
 * values through setters.
 */
package com.syrobex.viewer.dicomstorage.event.transferobject;

import com.syrobex.viewer.dicomstorage.event.DicomStorageSeriesError;

import java.util.List;

public class DicomStorageSeriesErrorTransferObject1
{
    public DicomStorageSeriesErrorTransferObject1()
    {
        
    }
    
    public DicomStorageSeriesErrorTransferObject1(DicomStorageSeriesError dicomStorageSeriesError)
    {
        // Throws ClassCastException unless the error's source is a String or null.
        mSource = (String) dicomStorageSeriesError.getSource();
        mErrorMessage = dicomStorageSeriesError.getErrorMessage();
        mSeriesInstanceUid = dicomStorageSeriesError.getSeriesInstanceUid();
        mStudyInstanceUid = dicomStorageSeriesError.getStudyInstanceUid();
        mPatientId = dicomStorageSeriesError.getPatientId();
        mAccessionNumber = dicomStorageSeriesError.getAccessionNumber();
        // The list reference returned by the getter is stored as it is, with no copy made here,
        // and readResolve hands that same reference to the new error.
        mAffectedSopList = dicomStorageSeriesError.getAffectedSopList();
        mPatientName = dicomStorageSeriesError.getPatientName();
        mSeriesDescription = dicomStorageSeriesError.getSeriesDescription();
        mModality = dicomStorageSeriesError.getModality();
        mSourceName = dicomStorageSeriesError.getSourceName();
    }
    
    private String mSource;
    private String mErrorMessage;
    private String mSeriesInstanceUid;
    private String mStudyInstanceUid;
    private String mPatientId;
    private String mAccessionNumber;
    private List<String> mAffectedSopList;
    private String mPatientName;
    private String mSeriesDescription;
    private String mModality;
    private String mSourceName;
    
    public DicomStorageSeriesError readResolve()
    {
        // Only the source and message are constructor arguments, and every other field reaches the
        // error through a setter, so null fields arrive at the setters as null.
        DicomStorageSeriesError dicomStorageSeriesError = new DicomStorageSeriesError(mSource, mErrorMessage);
        dicomStorageSeriesError.setSeriesInstanceUid(mSeriesInstanceUid);
        dicomStorageSeriesError.setStudyInstanceUid(mStudyInstanceUid);
        dicomStorageSeriesError.setPatientId(mPatientId);
        dicomStorageSeriesError.setAccessionNumber(mAccessionNumber);
        dicomStorageSeriesError.setAffectedSopList(mAffectedSopList);
        dicomStorageSeriesError.setPatientName(mPatientName);
        dicomStorageSeriesError.setSeriesDescription(mSeriesDescription);
        dicomStorageSeriesError.setModality(mModality);
        dicomStorageSeriesError.setSourceName(mSourceName);
        
        return dicomStorageSeriesError;
    }
}
