package com.syrobex.multimethodreporting.lib;

import com.syrobex.lib.serialization.exception.ServiceException;

/**
 * Raised when the service rejects the content of a quick text.
 */
public class InvalidQuickTextServiceException extends ServiceException {
    public InvalidQuickTextServiceException(String message) {
        super(message);
    }

    public InvalidQuickTextServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
