/*
 * Checked root of the protocol's exceptions; its three constructors pass the message and cause
 * straight to Exception.
 */
package com.syrobex.lib.j2cprotocol;

/**
 * A failure of the image transport protocol.
 */
public class J2cProtocolException extends Exception {

    public J2cProtocolException(String message) {
        super(message);
    }

    public J2cProtocolException(String message, Throwable cause) {
        super(message, cause);
    }

    public J2cProtocolException(Throwable cause) {
        super(cause);
    }
}
