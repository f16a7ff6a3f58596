package com.syrobex.core.ipc.lib;

import com.google.common.base.Optional;
import com.syrobex.common.utilities.lib.ProtobufAndMetadata;

/**
 * How long to wait for the reply to a command: the milliseconds the system property
 * atlas.ipc.timeout.ms gives, or without limit when it is not set.
 */
public class RemoteCommandTimeoutProvider {

    static final String TIMEOUT_PROPERTY = "atlas.ipc.timeout.ms";

    public Optional<Long> getTimeoutMillis(ProtobufAndMetadata command) {
        return Optional.fromNullable(Long.getLong(TIMEOUT_PROPERTY));
    }
}
