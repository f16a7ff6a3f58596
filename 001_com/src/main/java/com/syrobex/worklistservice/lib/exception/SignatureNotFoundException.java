package com.syrobex.worklistservice.lib.exception;

/**
 * Raised when the signature request does not exist.
 */
public class SignatureNotFoundException extends SigningServiceException {
    public SignatureNotFoundException(String message) {
        super(message);
    }

    public SignatureNotFoundException(String message, Throwable cause) {
        super(message, cause);
    }
}
