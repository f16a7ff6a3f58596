/*
 * Checked exception SslContextManager throws when a keystore, truststore or SSL context cannot be
 * built.
 */
package com.syrobex.lib.net;

public class SslContextException extends Exception {

    public SslContextException(String message, Throwable cause) {
        super(message, cause);
    }

    public SslContextException(String message) {
        super(message);
    }
}
