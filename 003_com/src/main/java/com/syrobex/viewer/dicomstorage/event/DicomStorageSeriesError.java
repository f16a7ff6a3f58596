/*
 * Series-level error event that carries patient, study, series and source details plus a list of
 * affected SOP instance UIDs, all set through setters after construction. The list is copied on
 * the way in and on the way out, so neither the caller's list nor a returned one can alter the
 * stored state; null is kept as null rather than turned into an empty list.
 */
package com.syrobex.viewer.dicomstorage.event;

import java.util.ArrayList;
import java.util.List;

public class DicomStorageSeriesError extends DicomStorageError implements DicomStorageSeriesErrorEvent {

    private String mPatientName;
    private String mPatientId;
    private String mStudyInstanceUid;
    private String mAccessionNumber;
    private String mSeriesInstanceUid;
    private String mSeriesDescription;
    private String mModality;
    private List<String> mAffectedSopList;
    private String mSourceName;

    /**
     * Uses SERIES_ERROR as the code; the other constructor lets a caller supply any code.
     */
    public DicomStorageSeriesError(String associationName, String errorMessage) {
        super(associationName, errorMessage, SERIES_ERROR);
    }

    public DicomStorageSeriesError(String associationName, String errorMessage, int errorCode) {
        super(associationName, errorMessage, errorCode);
    }

    public String getAccessionNumber() {
        return mAccessionNumber;
    }

    public void setAccessionNumber(String accessionNumber) {
        mAccessionNumber = accessionNumber;
    }

    public String getPatientId() {
        return mPatientId;
    }

    public void setPatientId(String patientId) {
        mPatientId = patientId;
    }

    public String getSeriesInstanceUid() {
        return mSeriesInstanceUid;
    }

    public void setSeriesInstanceUid(String seriesInstanceUid) {
        mSeriesInstanceUid = seriesInstanceUid;
    }

    public String getStudyInstanceUid() {
        return mStudyInstanceUid;
    }

    public void setStudyInstanceUid(String studyInstanceUid) {
        mStudyInstanceUid = studyInstanceUid;
    }

    /**
     * Returns a fresh copy on each call, so repeated calls give distinct lists with equal
     * contents.
     */
    public List<String> getAffectedSopList() {
        if (mAffectedSopList == null) {
            return null;
        }
        return new ArrayList<String>(mAffectedSopList);
    }

    /**
     * Copies the elements, so later changes to the passed list are not seen here.
     */
    public void setAffectedSopList(List<String> affectedSopList) {
        if (affectedSopList == null) {
            mAffectedSopList = null;
        } else {
            mAffectedSopList = new ArrayList<String>(affectedSopList);
        }
    }

    public String getPatientName() {
        return mPatientName;
    }

    public void setPatientName(String patientName) {
        mPatientName = patientName;
    }

    public String getSeriesDescription() {
        return mSeriesDescription;
    }

    public void setSeriesDescription(String seriesDescription) {
        mSeriesDescription = seriesDescription;
    }

    public String getModality() {
        return mModality;
    }

    public void setModality(String modality) {
        mModality = modality;
    }

    public String getSourceName() {
        return mSourceName;
    }

    public void setSourceName(String sourceName) {
        mSourceName = sourceName;
    }
}
