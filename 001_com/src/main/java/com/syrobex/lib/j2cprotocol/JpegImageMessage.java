/*
 * Moves one JPEG-encoded image in a single message; read allocates a buffer of exactly the
 * announced size and write sends the held array as it is.
 */
package com.syrobex.lib.j2cprotocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A whole image as JPEG data. On the wire: the image index, the byte count, then the bytes.
 */
public class JpegImageMessage extends ImageMessage {

    private byte[] mImageBuffer = new byte[0];

    public JpegImageMessage() {
    }

    public JpegImageMessage(int imageIndex, byte[] imageBuffer) {
        super(imageIndex);
        // The array is stored, not copied, so later changes by the caller alter what write sends.
        mImageBuffer = imageBuffer;
    }

    public byte[] getImageBuffer() {
        return mImageBuffer;
    }

    public void read(DataInputStream dataStream) throws IOException, J2cProtocolException {
        setImageIndex(dataStream.readInt());
        int length = dataStream.readInt();
        // A negative count is rejected before allocation; readFully then waits for all bytes or
        // ends with EOFException.
        if (length < 0) {
            throw new J2cProtocolException("Invalid JPEG length: " + length);
        }
        mImageBuffer = new byte[length];
        dataStream.readFully(mImageBuffer);
    }

    public void write(DataOutputStream dataStream) throws IOException, J2cProtocolException {
        dataStream.writeInt(getImageIndex());
        dataStream.writeInt(mImageBuffer.length);
        dataStream.write(mImageBuffer);
    }

    public int getLength() {
        // 4-byte index plus 4-byte count, then the data: a 1000-byte image gives 1008.
        return 8 + mImageBuffer.length;
    }

    public int getCode() {
        return 20;
    }
}
