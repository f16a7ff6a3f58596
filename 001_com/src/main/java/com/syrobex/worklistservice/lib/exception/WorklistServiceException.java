package com.syrobex.worklistservice.lib.exception;

import com.syrobex.lib.serialization.exception.ServiceException;

/**
 * Base type of the worklist service failures; the worklist protocols rebuild its subtypes on the
 * client.
 */
public class WorklistServiceException extends ServiceException {
    public WorklistServiceException(String message) {
        super(message);
    }

    public WorklistServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
