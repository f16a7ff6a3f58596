package com.syrobex.worklistservice.lib.exception;

import com.syrobex.lib.serialization.exception.ServiceException;

/**
 * Base type of the workflow service failures registered by the workflow protocols.
 */
public class WorkflowServiceException extends ServiceException {
    public WorkflowServiceException(String message) {
        super(message);
    }

    public WorkflowServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
