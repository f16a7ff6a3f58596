/*
 * Base error event whose EventObject source is the association name, holding an immutable message
 * and numeric code.
 */
package com.syrobex.viewer.dicomstorage.event;

import java.util.EventObject;

public class DicomStorageError extends EventObject implements DicomStorageSignalEvent {

    /**
     * Codes 10 to 12 are association failures; 40 is the default used by the two-argument
     * DicomStorageSeriesError constructor.
     */
    public static final int ASSOCIATION_REJECTED_ERROR = 10;
    public static final int ASSOCIATION_DICOM_CANNOT_UNDERSTAND_ERROR = 11;
    public static final int ASSOCIATION_DICOM_OUT_OF_RESOURCES_ERROR = 12;

    public static final int SERIES_ERROR = 40;

    private final int mErrorCode;
    private final String mErrorMessage;

    public DicomStorageError(String associationName, String errorMessage, int errorCode) {
        super(associationName);
        mErrorMessage = errorMessage;
        mErrorCode = errorCode;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
