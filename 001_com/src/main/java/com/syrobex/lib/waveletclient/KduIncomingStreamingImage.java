/*
 * Collects a wavelet image streamed in parts: header chunks and then increment chunks are appended
 * in arrival order to one in-memory codestream, while an ImageTransferState tracks bytes, quality
 * and region requests. setHeaderComplete must succeed before decompressImage will decode, and
 * decoding works on a snapshot copy. The methods that touch the codestream or the open flag
 * synchronize on the image, so appending threads and decoding or serializing readers never see a
 * half-written buffer.
 */
package com.syrobex.lib.waveletclient;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.ImageSampleModel;
import com.syrobex.lib.j2cprotocol.ImageFormat;
import com.syrobex.lib.j2cprotocol.RegionOfInterest;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

/**
 * A wavelet (JPEG 2000) image streamed in parts: the header data, then increments that refine it,
 * as regions of interest are requested. The data received so far is kept as one codestream and
 * decoded through the ImageIO JPEG 2000 reader.
 */
public class KduIncomingStreamingImage extends AbstractIncomingStreamingImage {

    /**
     * Compared with the first two bytes read big-endian: bytes 0xFF and 0x4F give (0xFF << 8) |
     * 0x4F = 0xFF4F.
     */
    private static final int JPEG2000_START_OF_CODESTREAM = 0xff4f;

    private final ImageTransferState mTransferState;
    private final int mNumberOfTiles;
    private final ByteArrayOutputStream mCodestream = new ByteArrayOutputStream();
    /**
     * Set only by setHeaderComplete; decompressImage refuses to decode while it is false.
     */
    private boolean mHeaderComplete;
    private boolean mOpen = true;

    public KduIncomingStreamingImage(ImageId imageId, ImageSampleModel imageSampleModel, long compressedSize,
            WaveletClientManager waveletClientManager, int numberOfTiles) {
        super(imageId, ImageFormat.KAKADU, imageSampleModel, compressedSize);
        mTransferState = new ImageTransferState(compressedSize, waveletClientManager);
        mNumberOfTiles = numberOfTiles;
    }

    synchronized void addHeaderData(byte[] data, int length) {
        mCodestream.write(data, 0, length);
        mTransferState.incrementTotalBytesTransferred(length);
    }

    /** Marks the header complete; false if the data received does not start a JPEG 2000 codestream. */
    synchronized boolean setHeaderComplete() {
        byte[] data = mCodestream.toByteArray();
        // Fewer than two bytes, including an empty header, fail the check instead of indexing past
        // the end of the array.
        mHeaderComplete = data.length >= 2 && ((data[0] & 0xff) << 8 | (data[1] & 0xff)) == JPEG2000_START_OF_CODESTREAM;
        return mHeaderComplete;
    }

    synchronized void addIncrementData(byte[] data, int length) {
        mCodestream.write(data, 0, length);
        mTransferState.incrementBytesTransferred(length, length);
        // When enough new data has arrived for an update, only the threshold for the next one is
        // moved on here.
        if (mTransferState.needImageUpdate()) {
            mTransferState.updateThresholdForNextUpdate();
        }
    }

    void setImageComplete() {
        mTransferState.setImageComplete();
    }

    void setRoiComplete(RegionOfInterest roi) throws StreamingImageException {
        mTransferState.setRoiComplete(roi);
    }

    public int getNumberOfTiles() {
        return mNumberOfTiles;
    }

    public double getImageQuality() {
        return mTransferState.getImageQuality();
    }

    public double getCompressionFraction() {
        // The cast to long makes the whole product long arithmetic; in int, 50000 x 50000 x 3
        // would overflow.
        return mTransferState.getCompressionFraction((long) getImageWidth() * getImageHeight() * getImageNumberOfComponents());
    }

    public long getBytesTransferred() {
        return mTransferState.getTotalBytesTransferred();
    }

    public double getBytesRequested() {
        // (bitDepth + 7) / 8 rounds up to whole bytes per sample: 12 bits give 19 / 8 = 2, and 8
        // bits give 1.
        return mTransferState.getBytesRequested(
                (long) getImageWidth() * getImageHeight() * getImageNumberOfComponents() * ((getImageBitDepth() + 7) / 8));
    }

    public boolean isStreamingComplete() {
        return mTransferState.isImageComplete();
    }

    /** Asks for the whole image at full quality. */
    public void requestFullImage() {
        mTransferState.setRoi(0, 0, getImageWidth(), getImageHeight(), getImageNumberOfComponents(), 0, 1.0);
    }

    public synchronized boolean isReleased() {
        return !mOpen;
    }

    public synchronized boolean isOpen() {
        return mOpen;
    }

    public void decompressImage(WritableImageBuffer buffer, int reductionLevel, double scale, double offset)
            throws StreamingImageException {
        byte[] data;
        // The copy is taken under the lock and the decode runs outside it. Appending threads are
        // then not held up by a long decode, and the decoder sees a fixed snapshot.
        synchronized (this) {
            if (!mHeaderComplete) {
                throw new StreamingImageException("The header of " + getImageId() + " has not been received");
            }
            data = mCodestream.toByteArray();
        }
        try {
            decodeInto(data, "jpeg2000", buffer, scale, offset);
        } catch (StreamingImageException e) {
            KduDebugMessage.reportError("cannot decode " + getImageId(), e);
            throw e;
        }
    }

    /** Puts the codestream received so far into the buffer. */
    public synchronized void serializeImage(ByteBuffer buffer) {
        // ByteBuffer.put throws BufferOverflowException if the buffer has less room remaining than
        // the codestream length.
        buffer.put(mCodestream.toByteArray());
    }

    public boolean haveRoiRequest() {
        return mTransferState.haveRoiRequest();
    }

    public int serializeRoi(byte[] buffer, int offset) throws StreamingImageException {
        return mTransferState.serializeRoi(buffer, offset);
    }

    public synchronized void close() {
        // The reset drops the codestream bytes, and mOpen false makes isReleased return true.
        mOpen = false;
        mTransferState.close();
        mCodestream.reset();
    }

    public String toString() {
        return "Wavelet image " + getImageId();
    }
}
