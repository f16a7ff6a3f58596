package com.syrobex.multimethodreporting.lib;

import com.syrobex.lib.serialization.exception.ServiceException;

/**
 * Raised when the author named in a quick text or template request is not known to the service.
 */
public class UnknownAuthorServiceException extends ServiceException {
    public UnknownAuthorServiceException(String message) {
        super(message);
    }

    public UnknownAuthorServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
