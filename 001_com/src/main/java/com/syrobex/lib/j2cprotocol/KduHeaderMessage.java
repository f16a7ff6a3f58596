package com.syrobex.lib.j2cprotocol;

/**
 * A chunk of the header data of a Kakadu image.
 */
public class KduHeaderMessage extends ImageBufferMessage {

    public KduHeaderMessage(byte[] buffer) {
        super(buffer);
    }

    public KduHeaderMessage(byte[] buffer, int imageIndex, int length) {
        super(buffer, imageIndex, length);
    }

    @Override
    public int getCode() {
        return 5;
    }
}
