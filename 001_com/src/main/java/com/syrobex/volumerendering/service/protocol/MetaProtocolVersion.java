package com.syrobex.volumerendering.service.protocol;

/**
 * A version of the connection setup protocol, offered by the client and chosen by the server.
 */
public class MetaProtocolVersion {
    private final int mMajorVersion;
    private final int mMinorVersion;

    public MetaProtocolVersion(int majorVersion, int minorVersion) {
        mMajorVersion = majorVersion;
        mMinorVersion = minorVersion;
    }

    public int getMajorVersion() {
        return mMajorVersion;
    }

    public int getMinorVersion() {
        return mMinorVersion;
    }

    @Override
    public String toString() {
        return mMajorVersion + "." + mMinorVersion;
    }
}
