/*
 * Mutable event whose EventObject source is a name string, carrying series and study instance
 * UIDs, patient ID and accession number filled in through setters after construction; any field
 * left unset reads back as null. KeepAliveEvent and RemoveSeriesEvent extend it and add no state.
 */
package com.syrobex.viewer.dicomstorage.event;

import java.util.EventObject;

public class DicomStorageEvent extends EventObject implements DicomStorageSignalEvent {
    private String mSeriesInstanceUid;
    private String mStudyInstanceUid;
    private String mPatientId;
    private String mAccessionNumber;

    /**
     * The name becomes getSource(); EventObject rejects a null source with
     * IllegalArgumentException.
     */
    public DicomStorageEvent(String name) {
        super(name);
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

}
