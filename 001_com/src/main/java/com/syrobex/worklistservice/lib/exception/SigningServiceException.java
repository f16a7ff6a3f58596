package com.syrobex.worklistservice.lib.exception;

import com.syrobex.lib.serialization.exception.ServiceException;

/**
 * Base type of the signing service failures registered by SigningProtocol2.
 */
public class SigningServiceException extends ServiceException {
    public SigningServiceException(String message) {
        super(message);
    }

    public SigningServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
