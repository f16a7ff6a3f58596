package com.syrobex.multimethodreporting.lib;

import com.syrobex.lib.serialization.exception.ServiceException;

/**
 * Raised when no quick text has the given id.
 */
public class InvalidQuickTextIdServiceException extends ServiceException {
    public InvalidQuickTextIdServiceException(String message) {
        super(message);
    }

    public InvalidQuickTextIdServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
