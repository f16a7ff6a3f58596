package com.syrobex.multimethodreporting.lib;

import com.syrobex.lib.serialization.exception.ServiceException;

/**
 * Raised when the owner named in a quick text or template request is not known to the service.
 */
public class UnknownOwnerServiceException extends ServiceException {
    public UnknownOwnerServiceException(String message) {
        super(message);
    }

    public UnknownOwnerServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
