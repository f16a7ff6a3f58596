/*
 * Defines a reader that fills ByteBuffers, checks for pending input and closes.
 */
package com.syrobex.volumerendering.service.protocol;

import java.io.IOException;
import java.nio.ByteBuffer;

public interface BufferReader {
    int read(ByteBuffer byteBuffer);

    boolean peek() throws IOException;

    void close();
}
