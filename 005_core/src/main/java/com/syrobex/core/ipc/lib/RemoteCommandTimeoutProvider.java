package com.syrobex.core.ipc.lib;

import com.syrobex.common.utilities.lib.ProtobufAndMetadata;

/**
 * How long to wait for the reply to a command: the time property atlas.ipc.timeout.ms names, a
 * minute by default.
 */
public class RemoteCommandTimeoutProvider {

    static final String TIMEOUT_PROPERTY = "atlas.ipc.timeout.ms";
    private static final long DEFAULT_TIMEOUT_MILLIS = 60000L;

    public long getTimeoutMillis(ProtobufAndMetadata command) {
        return Long.getLong(TIMEOUT_PROPERTY, DEFAULT_TIMEOUT_MILLIS);
    }
}
