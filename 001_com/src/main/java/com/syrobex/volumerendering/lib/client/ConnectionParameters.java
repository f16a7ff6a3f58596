/*
 * Immutable host, port and session-id source for a service connection. The session id is read from
 * the provider on each call, not stored. equals compares the provider plus host and port,
 * weakEquals compares only host and port, and hashCode combines all three, so objects that are
 * equal also hash alike.
 */
package com.syrobex.volumerendering.lib.client;

public final class ConnectionParameters {

    public static final String LOCAL_HOST = "localhost";

    private final ServiceChooser.SessionIdProvider mSessionIdProvider;
    private final String mHost;
    private final int mPort;

    /**
     * Copies the fields, so the new object shares the same provider instance and therefore equals
     * the original.
     */
    public ConnectionParameters(ConnectionParameters other) {
        this(other.mHost, other.mPort, other.mSessionIdProvider);
    }

    public ConnectionParameters(int port, ServiceChooser.SessionIdProvider sessionIdProvider) {
        this(LOCAL_HOST, port, sessionIdProvider);
    }

    public ConnectionParameters(String host, int port, ServiceChooser.SessionIdProvider sessionIdProvider) {
        this.mSessionIdProvider = sessionIdProvider;
        this.mHost = host;
        this.mPort = port;
    }

    public String getHost() {
        return mHost;
    }

    public int getPort() {
        return mPort;
    }

    /**
     * Asks the provider on every call, so the value can change between calls.
     */
    public String getSessionId() {
        return mSessionIdProvider.getSessionId();
    }

    public boolean isLocal() {
        return LOCAL_HOST.equals(getHost());
    }

    @Override
    public int hashCode() {
        // Worked example: a null provider, a null host and port 80 give 1 → 31 → 961 → 31*961 + 80
        // = 29871.
        int prime = 31;
        int result = 1;
        result = prime * result + (mSessionIdProvider == null ? 0 : mSessionIdProvider.hashCode());
        result = prime * result + (mHost == null ? 0 : mHost.hashCode());
        result = prime * result + mPort;
        return result;
    }

    /**
     * Two null hosts count as equal here. The session-id provider is ignored, so two parameter
     * sets for different sessions on the same host and port are weakly equal.
     */
    public boolean weakEquals(ConnectionParameters other) {
        if (other == null) {
            return false;
        }

        if (mHost == null) {
            if (other.mHost != null) {
                return false;
            }
        } else if (!mHost.equals(other.mHost)) {
            return false;
        }

        if (mPort != other.mPort) {
            return false;
        }

        return true;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }

        ConnectionParameters other = (ConnectionParameters) obj;
        if (mSessionIdProvider == null) {
            if (other.mSessionIdProvider != null) {
                return false;
            }
        } else if (!mSessionIdProvider.equals(other.mSessionIdProvider)) {
            return false;
        }

        // Reached only after the providers have matched, so host and port complete the full
        // comparison.
        return weakEquals(other);
    }

    @Override
    public String toString() {
        return "Host: " + getHost() + ", Port: " + getPort() + ", sessionId: " + mSessionIdProvider.getSessionId();
    }
}
