package com.syrobex.worklistservice.lib.exception;

/**
 * Raised when an order has no impressions on the server.
 */
public class ImpressionsNotFoundServiceException extends WorklistQueryServiceException {
    public ImpressionsNotFoundServiceException(String message) {
        super(message);
    }

    public ImpressionsNotFoundServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
