package com.syrobex.worklistservice.lib.exception;

/**
 * Raised when the report was already signed; names the user that signed it.
 */
public class AlreadySignedException extends SigningServiceException {
    public AlreadySignedException(String message) {
        super(message);
    }

    private String mSignatureOwner;

    public AlreadySignedException(String message, String signatureOwner) {
        super(message);
        mSignatureOwner = signatureOwner;
    }

    public String getSignatureOwner() {
        return mSignatureOwner;
    }
}
