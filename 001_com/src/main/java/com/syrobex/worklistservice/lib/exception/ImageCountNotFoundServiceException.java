package com.syrobex.worklistservice.lib.exception;

/**
 * Raised when the image count of an order is not known to the server.
 */
public class ImageCountNotFoundServiceException extends WorklistQueryServiceException {
    public ImageCountNotFoundServiceException(String message) {
        super(message);
    }

    public ImageCountNotFoundServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
