package com.syrobex.lib.serialization.exception;

/**
 * The service could not be reached, or the call failed in transport or decoding.
 */
public class CommunicationException extends ServiceException {
    public CommunicationException(String message) {
        super(message);
    }

    public CommunicationException(String message, Throwable cause) {
        super(message, cause);
    }

    public CommunicationException(Throwable cause) {
        super(cause);
    }
}
