/*
 * Placeholder image for an id that has no real image yet. It reports zero dimensions and counts,
 * UNKNOWN format, a compressed size of 1, and is never complete, released or open. Decompressing,
 * serializing the image or its ROI, and setOwnerThread throw UnsupportedOperationException.
 * requestFullImage and close do nothing, and the only real state it holds is the image id.
 */
package com.syrobex.lib.waveletclient;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.j2cprotocol.ImageFormat;

import java.nio.ByteBuffer;

class InterimStreamingImage implements IncomingStreamingImage {

    private final ImageId mImageId;

    public InterimStreamingImage(ImageId imageId) {
        mImageId = imageId;
    }

    @Override
    public ImageId getImageId() {
        return mImageId;
    }

    @Override
    public int getImageWidth() {
        return 0;
    }

    @Override
    public int getImageHeight() {
        return 0;
    }

    @Override
    public int getImageNumberOfComponents() {
        return 0;
    }

    @Override
    public int getImageBitDepth() {
        return 0;
    }

    @Override
    public ImageFormat getImageFormat() {
        return ImageFormat.UNKNOWN;
    }

    @Override
    public long getImageCompressedSize() {
        return 1;
    }

    @Override
    public double getImageQuality() {
        return 0;
    }

    @Override
    public double getCompressionFraction() {
        return 0;
    }

    @Override
    public long getBytesTransferred() {
        return 0;
    }

    @Override
    public double getBytesRequested() {
        return 0;
    }

    @Override
    public boolean isStreamingComplete() {
        return false;
    }

    @Override
    public boolean isReleased() {
        return false;
    }

    @Override
    public boolean isOpen() {
        return false;
    }

    @Override
    public void decompressImage(WritableImageBuffer buffer, int reductionLevel, double windowCenter, double windowWidth)
            throws StreamingImageException {
        throw new UnsupportedOperationException();
    }

    @Override
    public void serializeImage(ByteBuffer buffer) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean haveRoiRequest() {
        return false;
    }

    @Override
    public int serializeRoi(byte[] buffer, int offset) throws StreamingImageException {
        throw new UnsupportedOperationException();
    }

    @Override
    public void requestFullImage() {
    }

    /**
     * Throws instead of returning false, so a placeholder can never be handed to another thread.
     */
    @Override
    public boolean setOwnerThread(Thread thread) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void close() throws StreamingImageException {
    }

}
