/*
 * A J2cProtocolException subtype for incompatible protocol versions; its constructors only pass
 * message and cause to the parent, adding no state.
 */
package com.syrobex.lib.j2cprotocol;

/**
 * The client and server protocol versions are incompatible.
 */
public class J2cProtocolVersionException extends J2cProtocolException {

    public J2cProtocolVersionException(String message) {
        super(message);
    }

    public J2cProtocolVersionException(String message, Throwable cause) {
        super(message, cause);
    }

    public J2cProtocolVersionException(Throwable cause) {
        super(cause);
    }
}
