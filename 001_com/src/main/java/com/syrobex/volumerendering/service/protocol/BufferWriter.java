/*
 * Defines a writer that sends ByteBuffers, reports success and closes.
 */
package com.syrobex.volumerendering.service.protocol;

import java.nio.ByteBuffer;

public interface BufferWriter {
    boolean write(ByteBuffer byteBuffer);

    void close();
}
