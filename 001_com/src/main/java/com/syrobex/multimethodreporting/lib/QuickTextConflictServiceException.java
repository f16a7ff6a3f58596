package com.syrobex.multimethodreporting.lib;

import com.syrobex.lib.serialization.exception.ServiceException;

/**
 * Raised when a quick text was changed on the server since the client read it.
 */
public class QuickTextConflictServiceException extends ServiceException {
    public QuickTextConflictServiceException(String message) {
        super(message);
    }

    public QuickTextConflictServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
