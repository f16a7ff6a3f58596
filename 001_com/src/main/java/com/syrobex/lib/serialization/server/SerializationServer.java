package com.syrobex.lib.serialization.server;

import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.lib.serialization.protocol.ApplicationProtocol;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Server end of a serialization protocol: reads one call, invokes it on the service and writes
 * the reply.
 */
public interface SerializationServer {
    void invokeMethod(ApplicationProtocol protocol, Object service, InputStream input, OutputStream output,
            boolean gzipAccepted, boolean gzipEnabled, SerializationServerLogger logger) throws Throwable;

    void writeFault(ApplicationProtocol protocol, OutputStream output, ServiceException exception,
            boolean gzipEnabled, SerializationServerLogger logger) throws IOException;
}
