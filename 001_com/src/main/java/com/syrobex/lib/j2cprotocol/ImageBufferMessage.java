package com.syrobex.lib.j2cprotocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * An image message carrying a block of bytes. On the wire: the image index, the byte count, then
 * the bytes. The buffer is shared, not copied: only the first getCurrentBufferLength() bytes are
 * this message's.
 */
public abstract class ImageBufferMessage extends ImageMessage {

    private byte[] mBuffer;
    private int mLength;

    protected ImageBufferMessage(byte[] buffer) {
        mBuffer = buffer;
    }

    protected ImageBufferMessage(byte[] buffer, int imageIndex, int length) {
        super(imageIndex);
        mBuffer = buffer;
        mLength = length;
    }

    public byte[] getBufferReference() {
        return mBuffer;
    }

    public int getCurrentBufferLength() {
        return mLength;
    }

    public void read(DataInputStream dataStream) throws IOException, J2cProtocolException {
        setImageIndex(dataStream.readInt());
        int length = dataStream.readInt();
        if (length < 0) {
            throw new J2cProtocolException("Invalid buffer length in " + getClass().getName() + ": " + length);
        }
        if (mBuffer == null || length > mBuffer.length) {
            mBuffer = new byte[length];
        }
        dataStream.readFully(mBuffer, 0, length);
        mLength = length;
    }

    public void write(DataOutputStream dataStream) throws IOException, J2cProtocolException {
        dataStream.writeInt(getImageIndex());
        dataStream.writeInt(mLength);
        dataStream.write(mBuffer, 0, mLength);
    }

    public int getLength() {
        return 4 + 4 + mLength;
    }

    @Override
    public String toString() {
        return getClass().getName() + " (image " + getImageIndex() + ", " + mLength + " bytes)";
    }
}
