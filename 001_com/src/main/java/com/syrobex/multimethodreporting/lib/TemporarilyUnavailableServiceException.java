package com.syrobex.multimethodreporting.lib;

import com.syrobex.lib.serialization.exception.ServiceException;

/**
 * Raised when the report template service cannot answer for now; the call may be retried later.
 */
public class TemporarilyUnavailableServiceException extends ServiceException {
    public TemporarilyUnavailableServiceException(String message) {
        super(message);
    }

    public TemporarilyUnavailableServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
