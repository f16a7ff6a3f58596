package com.syrobex.worklistservice.lib.exception;

/**
 * Raised when the lock status of an item is not known to the server.
 */
public class LockStatusNotFoundServiceException extends WorklistQueryServiceException {
    public LockStatusNotFoundServiceException(String message) {
        super(message);
    }

    public LockStatusNotFoundServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
