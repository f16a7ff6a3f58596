/*
 * Gives one shared, stateless SerializationServerLogger whose methods do nothing, for places where
 * a server call needs a logger but nothing should be recorded.
 */
package com.syrobex.lib.hessian.io;

import com.syrobex.lib.serialization.server.SerializationServerLogger;

public class NullSerializationServerLogger implements SerializationServerLogger {
    public static final NullSerializationServerLogger INSTANCE = new NullSerializationServerLogger();

    private NullSerializationServerLogger() {
    }

    @Override
    public void logMethodInvocation(String method) {
    }

    @Override
    public void logFault(String code, String message, Object detail) {
    }
}
