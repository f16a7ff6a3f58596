package com.syrobex.worklistservice.lib.exception;

import com.syrobex.lib.serialization.exception.ServiceException;

/**
 * Raised when results reporting is turned off on the server.
 */
public class ResultsReportingDisabledException extends ServiceException {
    public ResultsReportingDisabledException(String message) {
        super(message);
    }

    public ResultsReportingDisabledException(String message, Throwable cause) {
        super(message, cause);
    }
}
