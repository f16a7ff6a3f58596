package com.syrobex.lib.j2cprotocol;

/**
 * A connection to a server (or proxy) at a host and port could not be set up.
 */
public class J2cProtocolConnectException extends J2cProtocolException {

    private final String mHost;
    private final int mPort;

    public J2cProtocolConnectException(String message, String host, int port, Throwable cause) {
        super(message + " (" + host + ":" + port + ")", cause);
        mHost = host;
        mPort = port;
    }

    public String getHost() {
        return mHost;
    }

    public int getPort() {
        return mPort;
    }
}
