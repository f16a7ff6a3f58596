/*
 * Holds the server's answer to a connect request: the assigned connection id, the accepted
 * protocol major and minor version, and the server capability map. ConnectionSetupMessageFactory
 * builds it on the server and parses it on the client.
 */
package com.syrobex.volumerendering.service.protocol;

import com.google.common.collect.ImmutableMap;

import java.util.UUID;

public class ConnectReply {
    private final UUID mConnectionId;
    private final int mMajorVersion;
    private final int mMinorVersion;
    private ImmutableMap mServerCapabilities;

    public ConnectReply(UUID connectionId, int majorVersion, int minorVersion, ImmutableMap serverCaps) {
        mConnectionId = connectionId;
        mMajorVersion = majorVersion;
        mMinorVersion = minorVersion;
        mServerCapabilities = serverCaps;
    }

    public int getMajorVersion() {
        return mMajorVersion;
    }

    public int getMinorVersion() {
        return mMinorVersion;
    }

    public UUID getConnectionId() {
        return mConnectionId;
    }

    public ImmutableMap getServerCapabilities() {
        return mServerCapabilities;
    }

    @Override
    public String toString() {
        // Fails with NullPointerException if the capability map is null.
        return "MetaProtocolVersion:  majorVersion:" + mMajorVersion + ", minorVersion:" + mMinorVersion + ", Connection ID: " + mConnectionId + ", ServerCapabilties: " + mServerCapabilities.toString();
    }
}
