package com.syrobex.lib.j2cprotocol;

/**
 * Connecting to a host and port timed out.
 */
public class J2cProtocolTimeoutException extends J2cProtocolConnectException {

    public J2cProtocolTimeoutException(String host, int port, Throwable cause) {
        super("Timed out connecting", host, port, cause);
    }
}
