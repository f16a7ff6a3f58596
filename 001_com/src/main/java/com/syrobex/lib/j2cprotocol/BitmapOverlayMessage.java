/*
 * Carries a compressed overlay bitmap for a SOP instance, identified by the instance UID and an
 * overlay number. On the wire it is a list of key-value parameter strings closed by an empty
 * string, then a 4-byte length, then the raw bitmap bytes, and read and write follow that same
 * order. The byte count of the parameter strings is cached in mParameterStringLength. getLength
 * fills the cache on demand, and readParameters and writeParameters refresh it, so getLength can
 * be called before or after either.
 */
package com.syrobex.lib.j2cprotocol;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Transfers a compressed bitmap overlay of a SOP instance.
 */
public class BitmapOverlayMessage extends Message {

    private static final String SOP_INSTANCE_UID_KEY = "SopInstanceUid";
    private static final String OVERLAY_NUMBER_KEY = "OverlayNumber";

    private String mSopInstanceUid = "";
    /**
     * The value -1 stays until a constructor, setter or read supplies a number.
     */
    private int mOverlayNumber = -1;
    private byte[] mCompressedBitmap = new byte[0];

    /**
     * The value -1 means the parameter byte count has not been computed yet.
     */
    private int mParameterStringLength = -1;

    public BitmapOverlayMessage() {
    }

    public BitmapOverlayMessage(String sopInstanceUid, int overlayNumber, byte[] compressedBitmap) {
        mSopInstanceUid = sopInstanceUid;
        mOverlayNumber = overlayNumber;
        // The array is stored by reference, so later changes by the caller show up in what write
        // sends.
        mCompressedBitmap = compressedBitmap;
    }

    @Override
    public int getCode() {
        return 0x12; //18
    }

    @Override
    public int getLength() {
        if (mParameterStringLength < 0) {
            mParameterStringLength = computeParameterStringLength(MessageUtilities.formatParameterMap(getParameters()));
        }
        // The result is the parameter bytes, plus 4 for the int length prefix written before the
        // bitmap, plus the bitmap itself; for example, 30 parameter bytes and a 100-byte bitmap
        // give 134.
        return mParameterStringLength + 4 + mCompressedBitmap.length;
    }

    private static int computeParameterStringLength(List parameterList) {
        int parameterStringLength = 0;
        for (Iterator iterator = parameterList.iterator(); iterator.hasNext();) {
            String parameter = (String) iterator.next();
            parameterStringLength += Message.writeStringLength(parameter);
        }
        // terminating empty string
        parameterStringLength += 2;
        return parameterStringLength;
    }

    @Override
    public void read(DataInputStream dataStream) throws IOException, J2cProtocolException {
        readParameters(dataStream);

        int byteArrayLength = dataStream.readInt();
        // The length is checked here because a negative count would make readBytes size its
        // buffers with a negative number and fail outside the protocol's exceptions.
        if (byteArrayLength < 0) {
            throw new J2cProtocolException("Invalid compressed bitmap length in BitmapOverlayMessage: " + byteArrayLength);
        }
        mCompressedBitmap = readBytes(dataStream, byteArrayLength);
    }

    private static byte[] readBytes(DataInputStream dataStream, int length) throws IOException {
        // Reads in pieces of at most 8192 bytes, so a large declared length does not allocate a
        // full-size chunk up front; a length of 0 skips the loop and yields an empty array.
        int chunkSize = Math.min(length, 8192);
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream(chunkSize);
        byte[] chunk = new byte[chunkSize];
        int remaining = length;
        while (remaining > 0) {
            // read may return fewer bytes than asked, so the loop keeps going until remaining
            // reaches 0; for example, 20000 bytes take at least three reads of 8192, 8192 and
            // 3616.
            int count = dataStream.read(chunk, 0, Math.min(remaining, chunk.length));
            // A negative count means the stream ended before the declared length was met.
            if (count < 0) {
                throw new EOFException();
            }
            outputStream.write(chunk, 0, count);
            remaining -= count;
        }
        return outputStream.toByteArray();
    }

    private void readParameters(DataInputStream dataStream) throws IOException, J2cProtocolException {
        List parameterList = new ArrayList();
        while (true) {
            String parameterString = readString(dataStream);
            if (parameterString.isEmpty()) {
                Map parameterMap = MessageUtilities.parseParameterMap(parameterList);
                // Both keys must be present before the setters run, so a message missing either
                // throws and leaves the fields untouched.
                validateParameters(parameterMap);

                setSopInstanceUid((String) parameterMap.get(SOP_INSTANCE_UID_KEY));
                setOverlayNumber(MessageUtilities.parseInteger((String) parameterMap.get(OVERLAY_NUMBER_KEY)));

                // The cache is taken from the strings as received, so getLength reports the size
                // of what was actually read.
                mParameterStringLength = computeParameterStringLength(parameterList);
                return;
            } else {
                parameterList.add(parameterString);
            }
        }
    }

    private void validateParameters(Map parameterMap) throws J2cProtocolException {
        if (parameterMap.get(SOP_INSTANCE_UID_KEY) == null || parameterMap.get(OVERLAY_NUMBER_KEY) == null) {
            throw new J2cProtocolException("Sop instance Uid or overlay number missing from BitmapOverlayMessage");
        }
    }

    @Override
    public void write(DataOutputStream dataStream) throws IOException, J2cProtocolException {
        writeParameters(dataStream);
        dataStream.writeInt(mCompressedBitmap.length);
        dataStream.write(mCompressedBitmap, 0, mCompressedBitmap.length);
    }

    private void writeParameters(DataOutputStream dataStream) throws IOException, J2cProtocolException {
        List parameterList = MessageUtilities.formatParameterMap(getParameters());

        for (Iterator iterator = parameterList.iterator(); iterator.hasNext();) {
            String parameter = (String) iterator.next();
            writeString(dataStream, parameter);
        }

        writeString(dataStream, "");
        mParameterStringLength = computeParameterStringLength(parameterList);
    }

    private Map getParameters() {
        Map parameters = new LinkedHashMap();
        parameters.put(SOP_INSTANCE_UID_KEY, getSopInstanceUid());
        // The parameters are added in the order UID then overlay number, and LinkedHashMap keeps
        // that insertion order.
        parameters.put(OVERLAY_NUMBER_KEY, Integer.toString(getOverlayNumber()));
        return parameters;
    }

    public String getSopInstanceUid() {
        return mSopInstanceUid;
    }

    public void setSopInstanceUid(String sopInstanceUid) {
        mSopInstanceUid = sopInstanceUid;
    }

    public int getOverlayNumber() {
        return mOverlayNumber;
    }

    public void setOverlayNumber(int overlayNumber) {
        mOverlayNumber = overlayNumber;
    }

    public byte[] getCompressedBitmap() {
        return mCompressedBitmap;
    }

    public void setCompressedBitmap(byte[] compressedBitmap) {
        mCompressedBitmap = compressedBitmap;
    }
}
