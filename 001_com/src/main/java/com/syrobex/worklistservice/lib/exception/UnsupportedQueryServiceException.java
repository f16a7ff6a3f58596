package com.syrobex.worklistservice.lib.exception;

/**
 * Raised when a query cannot be answered, by the server or by the client; the message names the
 * query.
 */
public class UnsupportedQueryServiceException extends WorklistQueryServiceException {
    public UnsupportedQueryServiceException(String message) {
        super(message);
    }
}
