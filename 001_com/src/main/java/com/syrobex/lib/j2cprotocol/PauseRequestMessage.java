package com.syrobex.lib.j2cprotocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Asks the other side to stop streaming until a resume request. It has no content.
 */
public class PauseRequestMessage extends Message {

    public void read(DataInputStream dataStream) throws IOException, J2cProtocolException {
    }

    public void write(DataOutputStream dataStream) throws IOException, J2cProtocolException {
    }

    public int getLength() {
        return 0;
    }

    public int getCode() {
        return 12;
    }

    public void updateAssociationOnInput(Association association) throws J2cProtocolException {
        association.handlePauseRequest();
    }
}
