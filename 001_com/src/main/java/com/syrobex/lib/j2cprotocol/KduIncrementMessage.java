package com.syrobex.lib.j2cprotocol;

/**
 * A chunk of the compressed data of a Kakadu image, refining what was sent before.
 */
public class KduIncrementMessage extends ImageBufferMessage {

    public KduIncrementMessage(byte[] buffer) {
        super(buffer);
    }

    public KduIncrementMessage(byte[] buffer, int imageIndex, int length) {
        super(buffer, imageIndex, length);
    }

    @Override
    public int getCode() {
        return 6;
    }
}
