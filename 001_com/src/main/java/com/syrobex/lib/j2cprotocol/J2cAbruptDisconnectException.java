/*
 * A J2cProtocolException subtype for a connection that ended before any disconnect message
 * arrived, so callers can catch it apart from other failures.
 */
package com.syrobex.lib.j2cprotocol;

/**
 * The connection was lost without a disconnect message.
 */
public class J2cAbruptDisconnectException extends J2cProtocolException {

    public J2cAbruptDisconnectException(String message) {
        super(message);
    }

    public J2cAbruptDisconnectException(String message, Throwable cause) {
        super(message, cause);
    }

    public J2cAbruptDisconnectException(Throwable cause) {
        super(cause);
    }
}
