/*
 * Marks the end of one Kakadu image's header chunks; its whole content is the 4-byte image index,
 * so getLength is fixed at 4.
 */
package com.syrobex.lib.j2cprotocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Tells that all the header data of a Kakadu image has been sent.
 */
public class KduHeaderCompleteMessage extends ImageMessage {

    public KduHeaderCompleteMessage() {
    }

    public KduHeaderCompleteMessage(int imageIndex) {
        super(imageIndex);
    }

    public void read(DataInputStream dataStream) throws IOException, J2cProtocolException {
        setImageIndex(dataStream.readInt());
    }

    public void write(DataOutputStream dataStream) throws IOException, J2cProtocolException {
        dataStream.writeInt(getImageIndex());
    }

    public int getLength() {
        return 4;
    }

    public int getCode() {
        // Code 19 is the value MessageFactory maps back to this class.
        return 19;
    }
}
