package com.syrobex.lib.serialization.server;

/**
 * Told of each call a serialization server reads and each fault it writes.
 */
public interface SerializationServerLogger {
    void logMethodInvocation(String method);

    void logFault(String code, String message, Object detail);
}
