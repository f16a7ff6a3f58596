package com.syrobex.worklistservice.lib.exception;

/**
 * Raised when the server does not offer the requested worklist.
 */
public class UnsupportedWorklistServiceException extends WorklistServiceException {
    public UnsupportedWorklistServiceException(String message) {
        super(message);
    }

    public UnsupportedWorklistServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
