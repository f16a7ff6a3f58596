/*
 * Carries one image's header fields between the peers: read fills the fields in wire order, write
 * emits them in the same order, and getLength must match the bytes write produces. The properties
 * are held in a Guava ImmutableMap, so they cannot change once built and iterate in the order they
 * were put in.
 */
package com.syrobex.lib.j2cprotocol;

import com.google.common.collect.ImmutableMap;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

/**
 * Announces an image before its data: its format, its uncompressed size in bytes and its
 * properties (key/value strings, ended by an empty key).
 */
public class ImageInfoMessage extends ImageMessage {

    private ImageFormat mImageFormat = ImageFormat.UNKNOWN;
    private long mImageCompressedSize;
    private ImmutableMap mImageProperties = ImmutableMap.of();

    public ImageInfoMessage() {
    }

    public ImageInfoMessage(int imageIndex, ImageFormat imageFormat, long imageCompressedSize, Map imageProperties) {
        super(imageIndex);
        mImageFormat = imageFormat;
        mImageCompressedSize = imageCompressedSize;
        // copyOf takes a snapshot, so later changes to the caller's map do not reach the message;
        // Guava rejects null keys or values here with a NullPointerException.
        mImageProperties = ImmutableMap.copyOf(imageProperties);
    }

    public ImageFormat getImageFormat() {
        return mImageFormat;
    }

    public long getImageCompressedSize() {
        return mImageCompressedSize;
    }

    public ImmutableMap getImageProperties() {
        return mImageProperties;
    }

    public void read(DataInputStream dataStream) throws IOException, J2cProtocolException {
        setImageIndex(dataStream.readInt());
        // An unrecognised format code becomes UNKNOWN, so writing this message back sends code 0
        // rather than the code received.
        mImageFormat = ImageFormat.fromCode(dataStream.readUnsignedShort());
        mImageCompressedSize = dataStream.readLong();
        ImmutableMap.Builder properties = ImmutableMap.builder();
        // Keys and values alternate until a zero-length key; a key repeated on the wire makes
        // build() throw IllegalArgumentException.
        for (String key = readString(dataStream); key.length() > 0; key = readString(dataStream)) {
            properties.put(key, readString(dataStream));
        }
        mImageProperties = properties.build();
    }

    public void write(DataOutputStream dataStream) throws IOException, J2cProtocolException {
        dataStream.writeInt(getImageIndex());
        dataStream.writeShort(mImageFormat.getCode());
        dataStream.writeLong(mImageCompressedSize);
        for (Iterator it = mImageProperties.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            writeString(dataStream, entry.getKey().toString());
            writeString(dataStream, entry.getValue().toString());
        }
        writeString(dataStream, "");
    }

    public int getLength() {
        // Fixed part: 4 (index) + 2 (format) + 8 (size) + 2 (the empty terminating key). One
        // property "a" to "bc" adds 3 + 4, giving 23.
        int length = 4 + 2 + 8 + 2;
        for (Iterator it = mImageProperties.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            length += writeStringLength(entry.getKey().toString()) + writeStringLength(entry.getValue().toString());
        }
        return length;
    }

    public int getCode() {
        return 4;
    }
}
