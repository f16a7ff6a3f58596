package com.syrobex.worklistservice.lib.exception;

/**
 * Raised when the report is not yet ready to be signed.
 */
public class SignatureNotActiveException extends SigningServiceException {
    public SignatureNotActiveException(String message) {
        super(message);
    }

    public SignatureNotActiveException(String message, Throwable cause) {
        super(message, cause);
    }
}
