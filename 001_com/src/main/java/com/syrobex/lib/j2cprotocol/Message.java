package com.syrobex.lib.j2cprotocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * One message of the image transport protocol. On the wire a message is its code (a short)
 * followed by the content that read and write handle; getLength is the size of that content.
 * Strings are a 2-byte length followed by their UTF-8 bytes.
 */
public abstract class Message {

    public abstract void read(DataInputStream dataStream) throws IOException, J2cProtocolException;

    public abstract void write(DataOutputStream dataStream) throws IOException, J2cProtocolException;

    public abstract int getLength();

    public abstract int getCode();

    /**
     * Checks that the message may arrive in the given state. By default it may arrive in any state.
     */
    public void validateMessage(State state) throws J2cProtocolException {
    }

    /** Throws unless the association is in the expected state. */
    protected void validateMessage(State state, State expectedState) throws J2cProtocolException {
        if (state != expectedState) {
            throw new J2cProtocolException(getClass().getName() + " received in state " + state + ", expected "
                    + expectedState);
        }
    }

    /** Acts on the message once it has been read; nothing by default. */
    public void process(Association association) throws J2cProtocolException {
    }

    /** Updates the association after the message was received; nothing by default. */
    public void updateAssociationOnInput(Association association) throws J2cProtocolException {
    }

    /** Updates the association after the message was sent; nothing by default. */
    public void updateAssociationOnOutput(Association association) throws J2cProtocolException {
    }

    /** A disconnect message reporting an error found while handling the named message. */
    public static DisconnectMessage createDisconnectMessage(String source, int status, Exception error) {
        return new DisconnectMessage(status, "Error handling " + source + ": " + error);
    }

    protected static String readString(DataInputStream dataStream) throws IOException {
        byte[] bytes = new byte[dataStream.readUnsignedShort()];
        dataStream.readFully(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    protected static void writeString(DataOutputStream dataStream, String string) throws IOException {
        byte[] bytes = string.getBytes(StandardCharsets.UTF_8);
        dataStream.writeShort(bytes.length);
        dataStream.write(bytes);
    }

    /** The number of bytes writeString writes for the string, its length prefix included. */
    protected static int writeStringLength(String string) {
        return 2 + string.getBytes(StandardCharsets.UTF_8).length;
    }
}
