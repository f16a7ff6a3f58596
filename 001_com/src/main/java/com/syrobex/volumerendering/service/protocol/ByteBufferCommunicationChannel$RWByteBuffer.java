package com.syrobex.volumerendering.service.protocol;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Supplies the two shared buffers of a channel; the read buffer is the peer's write buffer.
 */
public interface ByteBufferCommunicationChannel$RWByteBuffer {
        ByteBuffer createReadBuffer(int readBufferSize) throws IOException;

        ByteBuffer createtWriteBuffer(int writeBufferSize) throws IOException;

        void closeReadBuffer();

        void closeWriteBuffer();

        boolean isServer();
    }
