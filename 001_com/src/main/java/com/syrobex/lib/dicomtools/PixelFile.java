package com.syrobex.lib.dicomtools;

import com.syrobex.lib.dicomtools.metrics.PixelFileMetrics;
import com.syrobex.lib.imaging.SampleSink;
import com.syrobex.lib.imaging.SampleSource;
import com.syrobex.lib.logging.DebugManager;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

/**
 * Main interface for reading or writing pixel data.
 */
public class PixelFile {

    @SuppressWarnings("unused")
    static String mId = "$Id$";

    /**
     * Write buffer size in bytes; half of it becomes the short sample buffer, so 1572864 bytes
     * holds 786432 samples per chunk.
     */
    private static final int IO_WRITE_BUFFER_SIZE = 1572864; // 1.5 MB
    private static final int IO_READ_BUFFER_SIZE = 8192; // 8 KB

    private final File mFilename;

    /**
     * -1 marks the offset as not set; reads and writes refuse to run until setPixelDataOffset
     * stores a value of 0 or more.
     */
    private long mPixelDataOffset = -1;
    private int mWriteBufferSize = IO_WRITE_BUFFER_SIZE;
    private int mReadBufferSize = IO_READ_BUFFER_SIZE;

    /**
     * Set by setExtendOnClose and cleared once the last frame or an encapsulated image is written,
     * so close only pads files whose end was never reached.
     */
    private boolean mMustExtendFile = false;

    private final PixelDataParameters mPixelDataParameters;
    private final PixelDataIO.PixelDataIOFactory mPixelDataIOFactory;
    private final PixelDataSerializer mPixelDataSerializer;

    public PixelFile(File filename, PixelDataParameters pixelDataParameters,
                     PixelDataSerializer serializer, PixelDataIO.PixelDataIOFactory ioFactory) {
        mFilename = filename;
        mPixelDataParameters = pixelDataParameters;
        mPixelDataIOFactory = ioFactory;
        // Only 8-bit and 16-bit storage is handled; the write path always serializes from a short
        // buffer.
        if (mPixelDataParameters.getBytesPerSample() != 1 && mPixelDataParameters.getBytesPerSample() != 2) {
            throw new IllegalArgumentException(
                    "Bytes-per-sample must be 1 or 2, not: " + mPixelDataParameters.getBytesPerSample());
        }
        mPixelDataSerializer = serializer;
    }

    /** {@inheritDoc} */
    public String toString() {
        StringBuilder msg = new StringBuilder();
        msg.append(mFilename);
        msg.append(" ").append(mPixelDataParameters.isSigned() ? "signed" : "unsigned");
        msg.append(" ").append(mPixelDataParameters.getBitsStored()).append("-bit");
        msg.append(", ").append(mPixelDataParameters.getBytesPerSample()).append(" bytes/sample");
        msg.append(", ").append(mPixelDataParameters.getImageSize()).append(" bytes/frame");
        msg.append(", ").append(mPixelDataParameters.getNumberOfFrames()).append(" frames");
        return msg.toString();
    }

    /**
     * Set the size of the buffer that is used for reading in images.
     *
     * @param bufferSize buffer size
     */
    public void setReadBufferSize(int bufferSize) {
        // No range check here; a value of 0 or 1 gives an empty short buffer in writeImage and the
        // write loop cannot advance.
        mReadBufferSize = bufferSize;
    }

    /**
     * Set the size of the buffer that is used for writing out image frames.
     *
     * @param bufferSize buffer size
     */
    public void setWriteBufferSize(int bufferSize) {
        // Should stay even and at least 2, since writeImage halves it to size the short buffer.
        mWriteBufferSize = bufferSize;
    }

    /**
     * Set the offset of the pixel data in the file.  This offset
     * must be set before trying to read or write any image data.
     *
     * @param offset  file offset
     */
    public void setPixelDataOffset(long offset) {
        // Zero is a valid offset; only negative values are refused, keeping -1 free as the "not
        // set" marker.
        if (offset >= 0) {
            mPixelDataOffset = offset;
        } else {
            throw new IllegalArgumentException("pixel data offset must be >= 0");
        }
    }

    /**
     * Get the pixel data offset.
     *
     * @return offset
     */
    long getPixelDataOffset() {
        return mPixelDataOffset;
    }

    /**
     * Get the size of an image.
     *
     * @return image size
     */
    public long getImageSize() {
        return mPixelDataParameters.getImageSize();
    }

    /**
     * Get the number of samples per pixel.
     *
     * @return number of samples per pixel
     */
    public int getSamplesPerPixel() {
        return mPixelDataParameters.getSamplesPerPixel();
    }

    /**
     * Get the total number of samples in the pixel data.
     *
     * @return number of samples
     */
    public long getNumberOfSamples() {
        // Counts samples for one frame's pixel count times samples per pixel, e.g. 512 x 512
        // pixels x 3 samples = 786432.
        return mPixelDataParameters.getNumberOfPixels() * mPixelDataParameters.getSamplesPerPixel();
    }

    /**
     * Returns the total length of the pixel data, padded to an even length
     *
     * @return length of the entire pixel data element
     */
    public static long getPixelDataLength(PixelDataParameters pixelDataParameters) {
        // Product of two values that may be ints; the long result matters for large multi-frame
        // data, e.g. 524288 bytes x 5000 frames exceeds int range.
        long pixelDataLength = pixelDataParameters.getImageSize() * pixelDataParameters.getNumberOfFrames();
        // The pixel data element must have even length, so an odd total such as 3 x 5 = 15 becomes
        // 16.
        if (pixelDataLength % 2 == 1) {
            pixelDataLength++;
        }
        return pixelDataLength;
    }

    /**
     * Returns the endianness of the pixel data
     *
     * @return true if little endian
     */
    public boolean isLittleEndian() {
        return mPixelDataParameters.isLittleEndian();
    }

    /**
     * Returns the total number of frames
     *
     * @return number of frames
     */
    public int getNumberOfFrames() {
        return mPixelDataParameters.getNumberOfFrames();
    }

    /**
     * Returns whether the pixel data is signed
     *
     * @return true if pixel data is signed
     */
    public boolean isSigned() {
        return mPixelDataParameters.isSigned();
    }

    /**
     * Returns the number of bytes per sample for the pixel data
     *
     * @return 1 or 2 bytes, depending on the bit depth (8 / 16)
     */
    public int getBytesPerSample() {
        return mPixelDataParameters.getBytesPerSample();
    }

    public void setExtendOnClose(boolean extend) {
        mMustExtendFile = extend;
    }

    /**
     * Only pads the file if extension was requested and the last frame never got written; calling
     * it again does nothing.
     */
    public void close() throws IOException {
        if (mMustExtendFile) {
            extendFile();
            mMustExtendFile = false;
        }
    }

    /**
     * Extends the file to the full length of the pixel data if it is shorter. Called from close() when the file
     * must be extended.
     * @throws java.io.IOException extending the file to full pixel data size
     */
    boolean extendFile() throws IOException {
        // Uses the even-padded length so the file end matches the padding byte writeImage would
        // have added.
        long pixelDataLength = getPixelDataLength(mPixelDataParameters);
        long endOfPixelDataOffset = getPixelDataOffset() + pixelDataLength;
        // A file already at or past the end is left untouched, so existing bytes are never
        // overwritten.
        if (mFilename.length() < endOfPixelDataOffset) {
            // "rwd" makes the content write synchronous; seeking past the end and writing one byte
            // grows the file with the gap left to the file system.
            RandomAccessFile raf = new RandomAccessFile(mFilename, "rwd");
            try {
                // Pixel data length is even.
                // Seek to end and write zero byte to complete the file size.
                raf.seek(endOfPixelDataOffset - 1);
                raf.write((byte) 0);
            } finally {
                raf.close();
            }
            return true;
        }
        return false;
    }

    /**
     * Write out an image from a SampleSource, with default <code>PixelFileMetrics</code>.
     *
     * @param frameNumber Frame number. Frame 0 corresponds to the pixel data offset specified by
     *        setPixelDataOffset.
     * @param pixelSource Source of the image samples
     * @param pixelOutputOption One of PIXEL_ONLY, PIXEL_MASK, PIXEL_SHIFT_MASK
     * @throws IOException exception writing
     */
    public void writeImage(int frameNumber, SampleSource pixelSource, int pixelOutputOption)
            throws IOException {
        writeImage(frameNumber, pixelSource, pixelOutputOption, PixelFileMetrics.NULL_METRICS);
    }

    /**
     * Write out an image from a SampleSource with custom <code>PixelFileMetrics</code>.
     * <p/>
     * Override this method to change the writing strategy.
     *
     * @param frameNumber Frame number. Frame 0 corresponds to the pixel data offset specified by
     *        setPixelDataOffset.
     * @param pixelSource Source of the image samples
     * @param pixelOutputOption One of PIXEL_ONLY, PIXEL_MASK, PIXEL_SHIFT_MASK
     * @param metrics Object to collect timing information, etc.
     * @throws IOException exception writing
     */
    public void writeImage(int frameNumber, SampleSource pixelSource, int pixelOutputOption,
            PixelFileMetrics metrics) throws IOException {

        PixelDataIO.PixelDataWriter writer = null;
        // Stays true until every step succeeds, so any exception, including the argument checks,
        // deletes the whole file in the finally block.
        boolean deleteOnFailure = true;
        try {
            metrics.writeImageStarted();

            // Make sure the arguments don't have any unpleasant surprises:

            checkPixelDataOffset();
            // Checks before the writer opens the file, so a size mismatch never leaves a partly
            // written frame.
            checkImageSize(pixelSource.numSamples());
            checkFrameIndex(frameNumber);

            // I know I only output in colour-by-pixel format.  Make sure the file is the same way.
            if (!mPixelDataParameters.isColourByPixel()) {
                throw new IllegalStateException("Writing in colour-by-plane format not implemented yet");
            }

            if (mPixelDataSerializer.isSwapPixels()) {
                throw new IllegalStateException("sorry, I don't swap pixels on output "
                        + "(big-endian, 8-bit, OW pixel data)");
            }

            // Open file and move to offset of first pixel
            writer = mPixelDataIOFactory.getPixelDataWriter(mFilename, mPixelDataParameters, frameNumber, mPixelDataOffset);

            // get buffer for short samples
            // Every sample needs two bytes in this buffer, regardless of the data type for the file.
            int shortBufferSize = mWriteBufferSize / 2;
            // Shorts are used even for 1-byte samples; the serializer narrows them into the byte
            // buffer.
            short[] writeShortBuffer = new short[shortBufferSize];

            // get buffer for serialized bytes (with pixel-masking bytes, if applicable)
            byte[] writeByteBuffer = new byte[mWriteBufferSize];

            // Read in samples from source
            int numSamples;
            // Chunked copy: with 786432-sample buffers a 1000000-sample frame goes out as 786432
            // then 213568 samples.
            for (int i = 0; i < pixelSource.numSamples(); i += numSamples) {
                numSamples = Math.min(pixelSource.numSamples() - i, writeShortBuffer.length);
                pixelSource.getSamples(writeShortBuffer, i, numSamples);

                // Copy bytes from short buffer and perform byte-massaging (pixel masking, etc)
                // Returns the number of bytes copied to writeByteBuffer
                int numBytesCopied = mPixelDataSerializer.serializePixels(writeShortBuffer,
                        writeByteBuffer, numSamples, pixelOutputOption);
                writer.writeBufferToFile(writeByteBuffer, 0, numBytesCopied, metrics);
            }

            // Pad with a byte if necessary so pixel data length is even.
            if (frameNumber == mPixelDataParameters.getNumberOfFrames() - 1) {
                if ((mPixelDataParameters.getImageSize() * mPixelDataParameters.getNumberOfFrames()) % 2 == 1) {
                    byte[] b = new byte[] {0};
                    writer.writeBufferToFile(b, 0, b.length, PixelFileMetrics.NULL_METRICS);
                }
                // The last frame reaches the end of pixel data, so close no longer needs to extend
                // the file.
                mMustExtendFile = false;
            }

            deleteOnFailure = false;

        } finally {
            // Runs before the writer closes, so the measured time leaves out close cost and any
            // deletion.
            metrics.writeImageFinished();
            if (writer != null) {
                writer.close();
            }
            if (deleteOnFailure) {
                DebugManager.getDefault().printWarning(
                        "Caught exception while writing file " + mFilename + ". Deleting file.");
                // Deletes the whole file, not just this frame, so a failure on one frame throws
                // away frames already written.
                mFilename.delete();
            }
        }
    }

    /**
     * Read in an image into a SampleSink, with default <code>PixelFileMetrics</code>.
     *
     * @param frameNumber  Frame number. Frame 0 corresponds to the pixel data offset specified by setPixelDataOffset.
     * @param pixelSink  Pixels from the image will be passed to this pixel sink.
     * @param pixelOutputOption  One of PIXEL_ONLY, PIXEL_MASK, PIXEL_SHIFT_MASK
     * @throws IOException  exception reading
     */
    public void readImage(int frameNumber, SampleSink pixelSink, int pixelOutputOption)
            throws IOException {
        readImage(frameNumber, pixelSink, pixelOutputOption, PixelFileMetrics.NULL_METRICS);
    }

    /**
     * Read in an image into a SampleSink with custom <code>PixelFileMetrics</code>.
     * 
     * @param frameNumber  Frame number. Frame 0 corresponds to the pixel data offset specified by setPixelDataOffset.
     * @param pixelSink  Pixels from the image will be passed to this pixel sink.
     * @param pixelOutputOption  One of PIXEL_ONLY, PIXEL_MASK, PIXEL_SHIFT_MASK
     * @param metrics  Object to collect timing information, etc.
     * @throws IOException  exception reading
     */
    public void readImage(int frameNumber, SampleSink pixelSink,
                          int pixelOutputOption, PixelFileMetrics metrics) throws IOException {
        readImage(frameNumber, createDefaultReadHandler(pixelSink), pixelOutputOption, metrics);
    }

    /**
     * Frame bounds and the offset are checked before the file opens; the reader is always closed
     * even if the handler throws.
     */
    public void readImage(int frameNumber, PixelDataReadHandler readHandler, int pixelOutputOption,
            PixelFileMetrics metrics) throws IOException {

        PixelDataIO.PixelDataReader reader = null;
        try {
            metrics.readImageStarted();

            checkPixelDataOffset();
            checkFrameIndex(frameNumber);

            try {
                // Open file and move to offset of first pixel
                reader = mPixelDataIOFactory.getPixelDataReader(mFilename, mPixelDataParameters, frameNumber, mPixelDataOffset);
                readHandler.readImage(reader, pixelOutputOption, metrics);
            } finally {
                if (reader != null) {
                    reader.close();
                }
            }

        } finally {
            metrics.readImageFinished();
        }
    }

    private PixelDataReadHandler createDefaultReadHandler(SampleSink pixelSink) {
        // Encapsulated syntaxes use their own handler, which is not given the serializer or the
        // read buffer size.
        if (JdtUtil.isEncapsulatedTransferSyntax(mPixelDataParameters.getTransferSyntax())) {
            return new UncompressedEncapsulatedPixelDataReadHandler(mPixelDataParameters, pixelSink);
        } else {
            return new UncompressedPixelDataReadHandler(
                mPixelDataParameters, pixelSink, mPixelDataSerializer, mReadBufferSize);
        }
    }

    /**
     * Check that the pixel data offset has been set and stop execution otherwise.
     */
    void checkPixelDataOffset() {
        if (getPixelDataOffset() < 0) {
            throw new IllegalStateException("Pixel data offset has not been set");
        }
    }

    /**
     * Check that the image size matches the number of samples expected and stop execution otherwise.
     *
     * @param numSamples number of samples expected
     */
    private void checkImageSize(long numSamples) {
        // The frame size must match the source exactly, e.g. 262144 samples x 2 bytes = 524288
        // bytes.
        if (numSamples * mPixelDataParameters.getBytesPerSample() != mPixelDataParameters.getImageSize()) {
            throw new IllegalStateException("Image size in file " + mFilename
                    + " (" + mPixelDataParameters.getImageSize() + " bytes)"
                    + " does not match size of SampleSource"
                    + " (" + numSamples + " samples x " + mPixelDataParameters.getBytesPerSample() + " bytes)");
        }
    }

    /**
     * Check that the frame index is within range and stop execution otherwise.
     *
     * @param frameNumber the frame number
     */
    private void checkFrameIndex(int frameNumber) {
        if (frameNumber < 0 || frameNumber >= mPixelDataParameters.getNumberOfFrames()) {
            throw new IllegalArgumentException(
                    mFilename + ": Bad frame index: " + frameNumber
                            + " (maximum: " + (mPixelDataParameters.getNumberOfFrames() - 1) + ")");
        }
    }

    /**
     * Tell caller whether input WORD data is being masked/shifted
     *
     * @return true if input pixel data will be modified on save
     */
    public boolean isPixelMaskingEnabled() {
        return mPixelDataSerializer.isPixelMaskingEnabled();
    }

    public void writeEncapsulatedImage(ByteBuffer b, int frameNumber, EncapsulatedFrameOffsetInfo frameOffsetInfo,
            PixelFileMetrics metrics) throws IOException {
        PixelDataIO.PixelDataWriter writer = null;
        boolean deleteOnFailure = true;
        try {
            metrics.writeImageStarted();

            // Make sure the arguments don't have any unpleasant surprises:
            checkPixelDataOffset();
            checkFrameIndex(frameNumber);
            // Uses capacity, not remaining, so the whole backing buffer counts regardless of
            // position or limit.
            int sizeOfBuffer = b.capacity();

            // Encapsulated frame data must have even length; an odd size stops the write and
            // deletes the file.
            if (sizeOfBuffer % 2 == 1) {
                throw new IOException("Encapsulated image data size has to to even");
            }

            if (!mPixelDataParameters.isColourByPixel()) {
                throw new IllegalStateException("Writing in colour-by-plane format not supported for encapsulated"
                        + " transfer syntaxes.");
            }

            if (mPixelDataSerializer.isSwapPixels()) {
                throw new IllegalStateException("Swap pixels on output is not supported for encapsulated transfer syntaxes.");
            }

            // Open file and move to offset of first pixel
            writer = mPixelDataIOFactory.getPixelDataWriter(
                mFilename, mPixelDataParameters, frameNumber, mPixelDataOffset);
            writer.writeEncapsulatedImage(b, frameOffsetInfo, metrics); 

            // A written encapsulated frame clears the extend flag whichever frame number it is.
            mMustExtendFile = false;

            deleteOnFailure = false;
        } finally {
            metrics.writeImageFinished();
            if (writer != null) {
                writer.close();
            }
            if (deleteOnFailure) {
                DebugManager.getDefault().printWarning(
                        "Caught exception while writing file " + mFilename + ". Deleting file.");
                mFilename.delete();
            }
        }
    }
}
