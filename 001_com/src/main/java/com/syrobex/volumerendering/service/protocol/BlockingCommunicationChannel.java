/*
 * Defines the blocking channel contract that CustomSimpleStream delegates its reads, writes and
 * peeks to.
 */
package com.syrobex.volumerendering.service.protocol;

import java.io.IOException;
import java.nio.ByteBuffer;

public interface BlockingCommunicationChannel {
    void disconnect();

    int read(ByteBuffer buffer) throws IOException;

    boolean write(ByteBuffer buffer) throws IOException;

    boolean isConnected();

    boolean peek() throws IOException;
}
