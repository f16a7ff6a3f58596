/*
 * Server's answer to a connect request, carrying a protocol version and the buffer length the
 * association should use. Its body is two 16-bit version numbers and a 32-bit buffer length, 8
 * bytes in all. Receiving it checks version compatibility and then sets up the association's
 * buffers, while sending it only sets up the buffers.
 */
package com.syrobex.lib.j2cprotocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Reply to a connect request indicating to the client that the server
 * has done its part to create a connection.
 * 
 */
public class ConnectReplyMessage extends Message implements AnswerableMessage {
    private int mMajorVersion = 0;
    /**
     * Defaults of version 0.1 and buffer length 0 hold until read replaces them.
     */
    private int mMinorVersion = 1;
    private int mMaximumBufferLength = 0;

    /**
     * Create an empty reply message
     */
    public ConnectReplyMessage() {
    }

    /**
     * Create reply message
     * 
     * @param maximumBufferLength the buffer length to set up on the association
     */
    public ConnectReplyMessage(int maximumBufferLength) {
        setMaximumBufferLength(maximumBufferLength);
    }

    public Message createAnswerMessage(Association association) throws J2cProtocolException {
        // The base class gives no client-side answer, so a client subclass has to override this.
        throw new J2cProtocolException("ConnectReplyMessage must be sub-classed on the client side");
    }

    private void initializeAssociationBuffer(Association association) {
        association.setupBuffers(getMaximumBufferLength());
    }

    public final void updateAssociationOnInput(Association association) throws J2cProtocolException {
        // The version check comes first, so an incompatible reply throws before any buffers are
        // set up.
        association.checkVersionCompatibility(getMajorVersionNumber(), getMinorVersionNumber());
        initializeAssociationBuffer(association);
    }

    public final void updateAssociationOnOutput(Association association) throws J2cProtocolException {
        initializeAssociationBuffer(association);
    }

    public int getMajorVersionNumber() {
        return mMajorVersion;
    }

    public int getMinorVersionNumber() {
        return mMinorVersion;
    }

    public int getMaximumBufferLength() {
        return mMaximumBufferLength;
    }

    public void setMaximumBufferLength(int maximumBufferLength) {
        mMaximumBufferLength = maximumBufferLength;
    }

    public void read(DataInputStream dataStream) throws IOException, J2cProtocolException {
        // readShort is signed, so values above 32767 written by writeShort come back negative.
        mMajorVersion = dataStream.readShort();
        mMinorVersion = dataStream.readShort();
        setMaximumBufferLength(dataStream.readInt());
    }

    public void write(DataOutputStream dataStream) throws IOException, J2cProtocolException {
        dataStream.writeShort(mMajorVersion);
        dataStream.writeShort(mMinorVersion);
        dataStream.writeInt(getMaximumBufferLength());
    }

    public int getLength() {
        return 2 + 2 + 4;
    }

    public int getCode() {
        return 0x7118;
    }

    @Override
    public void validateMessage(State state) throws J2cProtocolException {
        // Passes ESTABLISHING_CONNECTION as the state this message belongs to.
        validateMessage(state, State.ESTABLISHING_CONNECTION);        
    }
}
