package com.syrobex.lib.j2cprotocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Confirms a pause request: nothing more is streamed until a resume request. It has no content.
 */
public class PauseReplyMessage extends Message {

    public void read(DataInputStream dataStream) throws IOException, J2cProtocolException {
    }

    public void write(DataOutputStream dataStream) throws IOException, J2cProtocolException {
    }

    public int getLength() {
        return 0;
    }

    public int getCode() {
        return 13;
    }
}
