package com.syrobex.lib.j2cprotocol;

/**
 * The server sent data that contradicts what it sent before.
 */
public class J2cInconsistentDataException extends J2cProtocolException {

    public J2cInconsistentDataException(String message) {
        super(message);
    }

    public J2cInconsistentDataException(String message, Throwable cause) {
        super(message, cause);
    }

    public J2cInconsistentDataException(Throwable cause) {
        super(cause);
    }
}
