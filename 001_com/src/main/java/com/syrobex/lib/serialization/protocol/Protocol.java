package com.syrobex.lib.serialization.protocol;

/**
 * A versioned protocol. The major version names the protocol (its class name, such as
 * "WorklistProtocol5"); the full name adds the minor version ("WorklistProtocol5.0").
 */
public interface Protocol {
    String getName();

    String getMajorVersion();

    String getMinorVersion();
}
