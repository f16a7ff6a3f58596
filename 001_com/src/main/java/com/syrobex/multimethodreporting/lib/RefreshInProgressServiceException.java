package com.syrobex.multimethodreporting.lib;

import com.syrobex.lib.serialization.exception.ServiceException;

/**
 * Raised when the template service is refreshing its templates and cannot report on them yet.
 */
public class RefreshInProgressServiceException extends ServiceException {
    public RefreshInProgressServiceException(String message) {
        super(message);
    }

    public RefreshInProgressServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
