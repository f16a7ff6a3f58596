package com.syrobex.lib.integrations.dictation.powerscribe;

/**
 * A failed call to PowerScribe. The error code is the one PowerScribe reported, or
 * {@link PowerscribeErrorCodes#UNKNOWN} when the failure did not come with one.
 */
public class PowerscribeException extends Exception {
    private final int mErrorCode;

    public PowerscribeException(String message) {
        this(message, PowerscribeErrorCodes.UNKNOWN.getValue());
    }

    public PowerscribeException(String message, Throwable cause) {
        super(message, cause);
        mErrorCode = cause instanceof PowerscribeException
                ? ((PowerscribeException) cause).getErrorCode() : PowerscribeErrorCodes.UNKNOWN.getValue();
    }

    public PowerscribeException(String message, int errorCode) {
        super(message);
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
