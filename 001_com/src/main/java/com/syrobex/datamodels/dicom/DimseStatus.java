package com.syrobex.datamodels.dicom;

/**
 * A DIMSE status code with its meaning; warnings let an operation go on, failures stop it.
 */
public class DimseStatus {
    private final int mCode;
    private final boolean mWarning;
    private final String mMessage;

    public DimseStatus(int code, boolean warning, String message) {
        mCode = code;
        mWarning = warning;
        mMessage = message;
    }

    public int getCode() {
        return mCode;
    }

    public boolean isWarning() {
        return mWarning;
    }

    public String getMessage() {
        return mMessage;
    }

    public String toString() {
        return Integer.toHexString(mCode).toUpperCase() + "H: " + mMessage;
    }
}
