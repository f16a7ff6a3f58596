/*
 * Holds one JPEG-coded image that arrives whole. transferData stores the bytes, after which
 * quality, byte count and completion all report a finished image, and decompressImage or
 * serializeImage hand the bytes on. Before the data arrives, or after close, getData throws
 * instead. Region-of-interest requests are not supported. Methods that read or change the data or
 * the open flag are synchronized.
 */
package com.syrobex.lib.waveletclient;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.ImageSampleModel;
import com.syrobex.lib.j2cprotocol.ImageFormat;

import java.nio.ByteBuffer;

/**
 * An image that the server sends whole, as one JPEG. It is complete once its data has arrived.
 */
public class JpegIncomingStreamingImage extends AbstractIncomingStreamingImage {

    private byte[] mData;
    private boolean mOpen = true;

    public JpegIncomingStreamingImage(ImageId imageId, ImageSampleModel imageSampleModel, long compressedSize) {
        super(imageId, ImageFormat.JPEG, imageSampleModel, compressedSize);
    }

    /** Takes the JPEG data of the image. */
    synchronized void transferData(byte[] data) {
        mData = data;
    }

    /**
     * There are only two levels: 0 before the data arrives and 1 once it has.
     */
    public synchronized double getImageQuality() {
        return mData == null ? 0 : 1;
    }

    public synchronized double getCompressionFraction() {
        // Divides the received bytes by the raw sample count, with the product formed in long so
        // large images do not overflow int; 50000 bytes of a 500×400 single-component image give
        // 0.25.
        return (double) getBytesTransferred() / ((long) getImageWidth() * getImageHeight() * getImageNumberOfComponents());
    }

    public synchronized long getBytesTransferred() {
        return mData == null ? 0 : mData.length;
    }

    public double getBytesRequested() {
        return getImageCompressedSize();
    }

    public synchronized boolean isStreamingComplete() {
        return mData != null;
    }

    /** The whole image is always requested. */
    public void requestFullImage() {
    }

    public synchronized boolean isReleased() {
        return !mOpen;
    }

    public synchronized boolean isOpen() {
        return mOpen;
    }

    public void decompressImage(WritableImageBuffer buffer, int reductionLevel, double scale, double offset)
            throws StreamingImageException {
        decodeInto(getData(), "jpeg", buffer, scale, offset);
    }

    /** Puts the JPEG data into the buffer. */
    public void serializeImage(ByteBuffer buffer) throws StreamingImageException {
        buffer.put(getData());
    }

    private synchronized byte[] getData() throws StreamingImageException {
        if (mData == null) {
            throw new StreamingImageException("No JPEG data received for " + getImageId());
        }
        return mData;
    }

    public boolean haveRoiRequest() {
        return false;
    }

    public int serializeRoi(byte[] buffer, int offset) throws StreamingImageException {
        throw new StreamingImageException("A JPEG image has no region of interest to request");
    }

    /**
     * Closing drops the data, so later decode or serialize calls throw and isStreamingComplete
     * turns false.
     */
    public synchronized void close() {
        mOpen = false;
        mData = null;
    }

    public String toString() {
        return "JPEG image " + getImageId();
    }
}
