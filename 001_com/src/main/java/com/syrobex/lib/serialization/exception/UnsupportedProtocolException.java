package com.syrobex.lib.serialization.exception;

/**
 * Client and server share no serialization or application protocol, or the protocol lacks a feature.
 */
public class UnsupportedProtocolException extends ServiceException {
    public UnsupportedProtocolException(String message) {
        super(message);
    }

    public UnsupportedProtocolException(String message, Throwable cause) {
        super(message, cause);
    }

    public UnsupportedProtocolException(Throwable cause) {
        super(cause);
    }
}
