package com.syrobex.worklistservice.lib.exception;

/**
 * Raised when a worklist query or an order lookup fails on the server.
 */
public class WorklistQueryServiceException extends WorklistServiceException {
    public WorklistQueryServiceException(String message) {
        super(message);
    }

    public WorklistQueryServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
