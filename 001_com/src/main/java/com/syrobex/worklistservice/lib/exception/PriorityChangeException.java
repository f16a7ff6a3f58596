package com.syrobex.worklistservice.lib.exception;

/**
 * Raised when the priority of a workflow item cannot be changed.
 */
public class PriorityChangeException extends WorkflowServiceException {
    public PriorityChangeException(String message) {
        super(message);
    }

    public PriorityChangeException(String message, Throwable cause) {
        super(message, cause);
    }
}
