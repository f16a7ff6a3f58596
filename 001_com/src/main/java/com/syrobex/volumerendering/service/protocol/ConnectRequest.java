/*
 * Carries what a client sends to open a connection: identity strings, the protocol versions it
 * supports and its capability map. ConnectionSetupMessageFactory serializes it from the getters
 * and rebuilds it on the server through the package-private constructor.
 */
package com.syrobex.volumerendering.service.protocol;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import java.util.List;
import java.util.Map;

public class ConnectRequest {
    public final String mClientId;
    public final String mSessionId;
    public final String mUserName;
    public final String mClientAddress;
    public ImmutableList mMetaProtocolVersions;
    public ImmutableMap mClientCapabilities;

    ConnectRequest(String clientId, String sessionId, String userName, String clientAddress, ImmutableList metaVersions, ImmutableMap clientCaps) {
        mClientId = clientId;
        mSessionId = sessionId;
        mUserName = userName;
        mClientAddress = clientAddress;
        mMetaProtocolVersions = metaVersions;
        mClientCapabilities = clientCaps;
    }

    public String getClientId() {
        // Throws NullPointerException when the client id is null.
        return new String(mClientId);
    }

    public String getSessionId() {
        // A null session id comes back as an empty string, so serialization writes an empty value
        // instead of a null.
        return (mSessionId == null) ? new String() : new String(mSessionId);
    }

    public String getUserName() {
        return mUserName;
    }

    public String getClientAddress() {
        return mClientAddress;
    }

    /**
     * Elements are MetaProtocolVersion instances; handleConnectRequest scans them for a major
     * version it accepts.
     */
    public List getMetaProtocolVersions() {
        return mMetaProtocolVersions;
    }

    public Map getClientCapabilities() {
        return mClientCapabilities;
    }

    @Override
    public String toString() {
        return "ClientID: " + mClientId + ", SessionID: " + mSessionId + ", UserName: " + mUserName + ", ClientAddress: " + mClientAddress + ", MetaProtocolVersions: " + mMetaProtocolVersions.toString() + ", ClientCapabilities: " + mClientCapabilities.toString();
    }
}
