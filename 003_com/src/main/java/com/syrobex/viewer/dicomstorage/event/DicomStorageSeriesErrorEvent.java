package com.syrobex.viewer.dicomstorage.event;

/**
 * A storage error about one series, as the viewer's listeners see it.
 */
public interface DicomStorageSeriesErrorEvent extends DicomStorageSignalEvent {
    String getErrorMessage();

    String getSourceName();

    String getPatientName();

    String getPatientId();

    String getAccessionNumber();

    String getSeriesInstanceUid();

    String getSeriesDescription();

    String getModality();

    /** The error message, shown as the summary of the series' error. */
    default String getSummary() {
        return getErrorMessage();
    }
}
