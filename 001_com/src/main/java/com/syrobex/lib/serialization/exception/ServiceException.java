package com.syrobex.lib.serialization.exception;

/**
 * Failure reported by a remote service, or by the serialization layer while calling one. The base
 * of every exception that a service protocol knows.
 */
public class ServiceException extends Exception {
    public ServiceException() {
        super();
    }

    public ServiceException(String message) {
        super(message);
    }

    public ServiceException(String message, Throwable cause) {
        super(message, cause);
    }

    public ServiceException(Throwable cause) {
        super(cause);
    }
}
