package com.syrobex.worklistservice.lib.exception;

/**
 * Raised when the HL7 report of a signature request is not available.
 */
public class ReportNotFoundException extends SigningServiceException {
    public ReportNotFoundException(String message) {
        super(message);
    }

    public ReportNotFoundException(String message, Throwable cause) {
        super(message, cause);
    }
}
