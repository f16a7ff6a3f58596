package com.syrobex.lib.j2cprotocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Tells that this side has nothing to send for now. It has no content.
 */
public class NoDataToSendMessage extends Message {

    public void read(DataInputStream dataStream) throws IOException, J2cProtocolException {
    }

    public void write(DataOutputStream dataStream) throws IOException, J2cProtocolException {
    }

    public int getLength() {
        return 0;
    }

    public int getCode() {
        return 15;
    }
}
