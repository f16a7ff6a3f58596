package com.syrobex.lib.serialization.protocol;

/**
 * Builds and splits protocol names of the form MAJOR.MINOR, where MAJOR is the protocol's class
 * name.
 */
public final class ProtocolUtils {
    private static final char SEPARATOR = '.';

    private ProtocolUtils() {
    }

    public static String getMajorVersion(Protocol protocol) {
        return protocol.getClass().getSimpleName();
    }

    public static String getName(Protocol protocol) {
        return protocol.getMajorVersion() + SEPARATOR + protocol.getMinorVersion();
    }

    /**
     * @param name a full protocol name; a name without a minor version is its own major version
     */
    public static String getMajorVersion(String name) {
        int index = name.lastIndexOf(SEPARATOR);
        return index < 0 ? name : name.substring(0, index);
    }
}
