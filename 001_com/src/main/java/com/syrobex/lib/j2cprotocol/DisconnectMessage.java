package com.syrobex.lib.j2cprotocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Notifies the other side that disconnection is about to occur (no reply is
 * required). Sending or receiving this message stops the servicing of the
 * association.
 * 
 */
public class DisconnectMessage extends Message {

    /**
     * Status is read as an unsigned short, giving 0 to 65535; write keeps only the low 16 bits.
     */
    private int mStatus = 0;
    private String mDescription = "";

    public DisconnectMessage() {
    }

    public DisconnectMessage(int status, String description) {
        setStatus(status);
        setDescription(description);
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setStatus(int status) {
        mStatus = status;
    }

    public int getStatus() {
        return mStatus;
    }

    public void read(DataInputStream dataStream) throws IOException, J2cProtocolException {
        setStatus(dataStream.readUnsignedShort());
        setDescription(readString(dataStream));
    }

    public void write(DataOutputStream dataStream) throws IOException, J2cProtocolException {
        dataStream.writeShort(getStatus());
        writeString(dataStream, getDescription());
    }

    public int getLength() {
        int length = 2;
        length += writeStringLength(getDescription());
        return length;
    }

    public int getCode() {
        return 0x0a; //10
    }

    /**
     * Disconnect is valid in every state, so no state check is done.
     */
    @Override
    public void validateMessage(State state) throws J2cProtocolException {
    }

    /**
     * When a DisconnectMessage is input, the message is recorded on the
     * association; if the status is 4, a J2cProtocolVersionException is
     * thrown, otherwise the association stops servicing.
     * 
     */
    public final void updateAssociationOnInput(Association association) throws J2cProtocolException {
        // The message is recorded first, so the association keeps the description even when it
        // throws.
        association.recordDisconnectMessage(this);
        // Status 4 marks a version incompatibility; in that case the exception is thrown instead
        // of stopping the service.
        if (getStatus() == 4) {
            throw new J2cProtocolVersionException(getDescription());
        }
        association.stopServicing();
    }

    public final void updateAssociationOnOutput(Association association) throws J2cProtocolException {
        // Sending a disconnect also stops servicing; no reply is expected.
        association.stopServicing();
    }
}
