/*
 * Stand-in for the speech recognition vendor's client library (not served): opens server connections.
 */
package com.mmodal.cds.cdslib;

public final class ServerConnectionFactory {
    private ServerConnectionFactory() {
    }

    public static IServerConnection constructServerConnection(String url, String username, String password, String domain) {
        throw new UnsupportedOperationException("The speech vendor's native engine is not part of this build");
    }
}
