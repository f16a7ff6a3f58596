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
 * A rectangle of uncompressed pixel data; this could actually be a "frame" in a multi-frame Dicom file.
 * <p>
 * Pixel data is stored in a file with other data before or after it (e.g., in a Dicom image file). In general,
 * PixelFile plays well with others: it can have varying amounts of data before and after the pixels. However, you must
 * allow for this varying data by calculating and specifying the file offset to the beginning of the pixel data,
 * regardless of what is actually before the pixel data.
 * 
 */
public class PixelFile {
    static String mId = "$Id$";

    // default size (1.5MB) of the byte buffer allocated when writing pixel data
    private static final int IO_WRITE_BUFFER_SIZE = 1536 * 1024;

    // default size (8kB) of the buffer used when reading pixel data
    private static final int IO_READ_BUFFER_SIZE = 8 * 1024;

    private final File mFilename;
    /**
     * -1 means unset; checkPixelDataOffset() rejects any read or write until setPixelDataOffset()
     * has been called with a value of zero or more.
     */
    private long mPixelDataOffset = -1;
    private int mWriteBufferSize = IO_WRITE_BUFFER_SIZE;
    private int mReadBufferSize = IO_READ_BUFFER_SIZE;
    /**
     * Set by setExtendOnClose() and cleared when the last frame or an encapsulated frame is
     * written, so close() only pads the file when nothing else has brought it to full length.
     */
    private boolean mMustExtendFile = false;
    private final PixelDataParameters mPixelDataParameters;
    private final PixelDataIO.PixelDataIOFactory mPixelDataIOFactory;
    private final PixelDataSerializer mPixelDataSerializer;

    public PixelFile(
        File filename,
        PixelDataParameters pixelDataParameters,
        PixelDataSerializer pixelDataSerializer,
        PixelDataIO.PixelDataIOFactory pixelDataIOFactory) {
        mFilename = filename;
        mPixelDataParameters = pixelDataParameters;
        mPixelDataIOFactory = pixelDataIOFactory;
        // Only 1- or 2-byte samples are accepted; the write path packs samples through a short[]
        // buffer, so wider samples would not fit.
        if (mPixelDataParameters.getBytesPerSample() == 1 || mPixelDataParameters.getBytesPerSample() == 2) {
            mPixelDataSerializer = pixelDataSerializer;
        } else {
            throw new IllegalArgumentException(
                    "Bytes-per-sample must be 1 or 2, not: " + mPixelDataParameters.getBytesPerSample());
        }
    }

    @Override
    public String toString() {
        return mFilename + " " + (mPixelDataParameters.isSigned() ? "signed" : "unsigned")
                + " " + mPixelDataParameters.getBitsStored() + "-bit"
                + ", " + mPixelDataParameters.getBytesPerSample() + " bytes/sample"
                + ", " + mPixelDataParameters.getImageSize() + " bytes/frame"
                + ", " + mPixelDataParameters.getNumberOfFrames() + " frames";
    }

    public void setReadBufferSize(int readBufferSize) {
        mReadBufferSize = readBufferSize;
    }

    public void setWriteBufferSize(int writeBufferSize) {
        mWriteBufferSize = writeBufferSize;
    }

    public void setPixelDataOffset(long pixelDataOffset) {
        if (pixelDataOffset >= 0) {
            mPixelDataOffset = pixelDataOffset;
        } else {
            throw new IllegalArgumentException("pixel data offset must be >= 0");
        }
    }

    long getPixelDataOffset() {
        return mPixelDataOffset;
    }

    public long getImageSize() {
        return mPixelDataParameters.getImageSize();
    }

    public int getSamplesPerPixel() {
        return mPixelDataParameters.getSamplesPerPixel();
    }

    public long getNumberOfSamples() {
        return mPixelDataParameters.getNumberOfPixels() * mPixelDataParameters.getSamplesPerPixel();
    }

    /**
     * Total pixel bytes across all frames, rounded up to even. For example, 3 frames of 5 bytes
     * gives 15, which is stored as 16.
     */
    public static long getPixelDataLength(PixelDataParameters pixelDataParameters) {
        // odd-length pixel data is padded with a trailing null byte, which is not included in the image size
        long pixelDataEnd = pixelDataParameters.getImageSize() * pixelDataParameters.getNumberOfFrames();
        if (pixelDataEnd % 2 == 1) {
            pixelDataEnd++;
        }
        return pixelDataEnd;
    }

    public boolean isLittleEndian() {
        return mPixelDataParameters.isLittleEndian();
    }

    public int getNumberOfFrames() {
        return mPixelDataParameters.getNumberOfFrames();
    }

    public boolean isSigned() {
        return mPixelDataParameters.isSigned();
    }

    public int getBytesPerSample() {
        return mPixelDataParameters.getBytesPerSample();
    }

    public void setExtendOnClose(boolean dataWrittenFlag) {
        mMustExtendFile = dataWrittenFlag;
    }

    /**
     * Perform cleanup operations on the PixelFile: extend the file to the required size if specified by calling
     * setExtendOnClose(true).
     * 
     * @throws java.io.IOException
     *             on file system errors
     */
    public void close() throws IOException {
        if (mMustExtendFile) {
            extendFile();
            mMustExtendFile = false;
        }
    }

    /**
     * Extend the underlying file to the size required for the pixel data specified on construction.
     * 
     * @return true if the file was extended, false if it was already large enough
     * @throws java.io.IOException
     *             on file system errors
     */
    boolean extendFile() throws IOException {
        long pixelDataLength = PixelFile.getPixelDataLength(mPixelDataParameters);
        long extendFileOffset = getPixelDataOffset() + pixelDataLength;
        // Only grows the file and never truncates it. A file already at or past offset plus length
        // is left untouched.
        if (mFilename.length() < extendFileOffset) {
            // "rwd" makes the content write reach the device before returning.
            RandomAccessFile f = new RandomAccessFile(mFilename, "rwd");
            try {
                // Seeking past the end and writing one byte makes the file exactly
                // extendFileOffset bytes long.
                f.seek(extendFileOffset - 1);
                // this writes a null byte at the last possible position in the
                // file. The rest of the intervening bytes become padding that's
                // all zeros.
                f.write(0);
            } finally {
                f.close();
            }
            return true;
        } else {
            return false;
        }
    }

    /* Image IO methods */

    /**
     * Write a frame of data to disk. The frame index must be within the number of frames specified by the pixel data
     * parameters. Also, the size of the data to be written (as in the size of the SampleSource)
     * <strong>MUST</strong> match the image size specified on {@linkplain #PixelFile construction}.
     * 
     * @param frameIndex the 'frame number' in which you want to write the data
     * @param samples the data to write
     * @param newPixelMask the pixel mask to apply when serializing the samples to the file
     * 
     * @throws java.io.IOException
     *             on I/O errors
     */
    public void writeImage(
        int frameIndex,
        SampleSource samples,
        int newPixelMask) throws IOException {
        writeImage(frameIndex, samples, newPixelMask, PixelFileMetrics.NULL_METRICS);
    }

    /**
     * Write a frame of data to disk. The frame index must be within the number of frames specified by the pixel data
     * parameters. Also, the size of the data to be written (as in the size of the SampleSource)
     * <strong>MUST</strong> match the image size specified on {@linkplain #PixelFile construction}.
     * <p>
     * If writing fails, the file is deleted.
     * 
     * @param frameIndex the 'frame number' in which you want to write the data
     * @param samples the data to write
     * @param newPixelMask the pixel mask to apply when serializing the samples to the file
     * @param metrics for capturing PixelFile operation performance metrics.
     * 
     * @throws java.io.IOException
     *             on I/O errors
     */
    public void writeImage(
        int frameIndex,
        SampleSource samples,
        int newPixelMask,
        PixelFileMetrics metrics) throws IOException {
        // writeFailed starts true and is cleared only after every step succeeds, so any exception,
        // including the argument checks, causes the finally block to delete the file.
        PixelDataIO.PixelDataWriter imageWriter = null;
        boolean writeFailed = true;
        try {
            metrics.writeImageStarted();
            checkPixelDataOffset();
            // Checked before any bytes are written so that a size mismatch cannot leave a partial
            // frame in the file.
            checkImageSize(samples.numSamples());
            checkFrameIndex(frameIndex);
            if (mPixelDataParameters.isColourByPixel()) {
                if (!mPixelDataSerializer.isSwapPixels()) {
                    // the writer handles seeking to the frame's position in the file
                    imageWriter =
                            mPixelDataIOFactory.getPixelDataWriter(mFilename, mPixelDataParameters, frameIndex,
                                    mPixelDataOffset);

                    // Half of mWriteBufferSize counts as samples, so that at 2 bytes per sample
                    // the serialized bytes fill writeBuffer. With the default 1.5MB that is 786432
                    // samples per chunk.
                    short[] samplesBuffer = new short[mWriteBufferSize / 2];
                    byte[] writeBuffer = new byte[mWriteBufferSize];
                    int numerator = 0;
                    while (numerator < samples.numSamples()) {
                        // use up all the buffer's space, unless there aren't
                        // that many pixels left to convert
                        int size = Math.min(samples.numSamples() - numerator, samplesBuffer.length);
                        samples.getSamples(samplesBuffer, numerator, size);
                        int bytesWritten =
                                mPixelDataSerializer.serializePixels(samplesBuffer, writeBuffer, size, newPixelMask);
                        imageWriter.writeBufferToFile(writeBuffer, 0, bytesWritten, metrics);
                        numerator += size;
                    }

                    // write an extra null byte after the last frame if the
                    // total pixel data length is odd
                    if (frameIndex == mPixelDataParameters.getNumberOfFrames() - 1) {
                        if ((mPixelDataParameters.getImageSize() * mPixelDataParameters.getNumberOfFrames()) % 2 == 1) {
                            byte[] nullFrame = { 0 };
                            // this record doesn't really affect operation metrics.
                            imageWriter.writeBufferToFile(nullFrame, 0, 1, PixelFileMetrics.NULL_METRICS);
                        }

                        // no need to call extendFile(); writing the last frame
                        // brings the file up to the right size
                        mMustExtendFile = false;
                    }
                } else {
                    throw new IllegalStateException(
                            "sorry, I don't swap pixels on output (big-endian, 8-bit, OW pixel data)");
                }
            } else {
                throw new IllegalStateException("Writing in colour-by-plane format not implemented yet");
            }
            writeFailed = false;
        } finally {
            metrics.writeImageFinished();
            // The writer is closed before the file is deleted, so the open handle does not block
            // deletion on platforms that lock open files.
            if (imageWriter != null) {
                imageWriter.close();
            }
            if (writeFailed) {
                DebugManager.getDefault()
                        .printWarning("Caught exception while writing file " + mFilename + ". Deleting file.");
                // The return value is ignored; a failed delete goes unreported beyond the warning
                // above.
                mFilename.delete();
            }
        }
    }

    public void readImage(
        int frameIndex,
        SampleSink samples,
        int newPixelMask) throws IOException {
        readImage(frameIndex, samples, newPixelMask, PixelFileMetrics.NULL_METRICS);
    }

    public void readImage(
        int frameIndex,
        SampleSink samples,
        int newPixelMask,
        PixelFileMetrics metrics) throws IOException {
        // Encapsulated and flat transfer syntaxes need different handlers;
        // createDefaultReadHandler picks one from the transfer syntax.
        readImage(frameIndex, createDefaultReadHandler(samples), newPixelMask, metrics);
    }

    public void readImage(
        int frameIndex,
        PixelDataReadHandler pixelDataReadHandler,
        int newPixelMask,
        PixelFileMetrics metrics) throws IOException {
        PixelDataIO.PixelDataReader imageReader = null;

        // The outer finally block records completion even if the offset or frame checks throw
        // before a reader exists.
        try {
            metrics.readImageStarted();
            checkPixelDataOffset();
            checkFrameIndex(frameIndex);
            try {
                imageReader =
                        mPixelDataIOFactory
                                .getPixelDataReader(mFilename, mPixelDataParameters, frameIndex, mPixelDataOffset);
                pixelDataReadHandler.readImage(imageReader, newPixelMask, metrics);
            } finally {
                // always close the reader
                if (imageReader != null) {
                    imageReader.close();
                }
            }
        } finally {
            metrics.readImageFinished();
        }
    }

    private PixelDataReadHandler createDefaultReadHandler(SampleSink samples) {
        PixelDataReadHandler handler;
        if (JdtUtil.isEncapsulatedTransferSyntax(mPixelDataParameters.getTransferSyntax())) {
            handler = new UncompressedEncapsulatedPixelDataReadHandler(mPixelDataParameters, samples);
        } else {
            handler = new UncompressedPixelDataReadHandler(mPixelDataParameters, samples, mPixelDataSerializer,
                    mReadBufferSize);
        }
        return handler;
    }

    void checkPixelDataOffset() {
        if (getPixelDataOffset() < 0) {
            throw new IllegalStateException("Pixel data offset has not been set");
        }
    }

    // helper method for writeImage(); throws illegal state exception if SampleSource and file image size
    // don't match
    private void checkImageSize(long numberOfSamples) {
        // The sample count times bytes per sample must equal the image size exactly. For example,
        // 512x512 pixels at 2 bytes each must come to 524288 bytes.
        if (numberOfSamples * mPixelDataParameters.getBytesPerSample() != mPixelDataParameters.getImageSize()) {
            throw new IllegalStateException("Image size in file " + mFilename
                    + " (" + mPixelDataParameters.getImageSize() + " bytes)"
                    + " does not match size of SampleSource" + " (" + numberOfSamples
                    + " samples x " + mPixelDataParameters.getBytesPerSample() + " bytes)");
        }
    }

    // helper method for readImage() and writeImage(); throws exception if frame index is < 0 or > last frame index
    private void checkFrameIndex(int frameIndex) {
        // Valid indexes run from 0 to numberOfFrames - 1. With zero frames, every index is
        // rejected.
        if (frameIndex < 0 || frameIndex >= mPixelDataParameters.getNumberOfFrames()) {
            throw new IllegalArgumentException(mFilename
                    + ": Bad frame index: " + frameIndex
                    + " (maximum: " + (mPixelDataParameters.getNumberOfFrames() - 1) + ")");
        }
    }

    public boolean isPixelMaskingEnabled() {
        return this.mPixelDataSerializer.isPixelMaskingEnabled();
    }

    /**
     * Write pixel data of an encapsulated frame to file.
     * <p>
     * The size of the frame pixel data must be even.
     * <p>
     * Currently, this method does not support pixel masking, colour by plane format and byte swapping operations.
     *
     * @param buffer {@link ByteBuffer} frame pixel data to be written to the file.
     * @param frameIndex number of the frame to be written.
     * @param frameOffsetInfo additional frame information necessary for proper writing.
     * @param metrics for capturing PixelFile operation performance metrics.
     * @throws java.io.IOException in case of writing error.
     */
    public void writeEncapsulatedImage(
        ByteBuffer buffer,
        int frameIndex,
        EncapsulatedFrameOffsetInfo frameOffsetInfo,
        PixelFileMetrics metrics) throws IOException {
        PixelDataIO.PixelDataWriter imageWriter = null;
        boolean writeFailed = true;
        try {
            metrics.writeImageStarted();
            checkPixelDataOffset();
            checkFrameIndex(frameIndex);
            // This uses capacity and not remaining, so the whole backing size must be even
            // whatever the buffer's position or limit.
            if (buffer.capacity() % 2 == 1) {
                throw new IOException("Encapsulated image data size has to to even");
            }
            if (mPixelDataParameters.isColourByPixel()) {
                if (!mPixelDataSerializer.isSwapPixels()) {
                    // the writer handles seeking to the frame's position in the file
                    imageWriter =
                            mPixelDataIOFactory.getPixelDataWriter(mFilename, mPixelDataParameters, frameIndex,
                                    mPixelDataOffset);
                    imageWriter.writeEncapsulatedImage(buffer, frameOffsetInfo, metrics);
                    // the encapsulated data has an even size, so there is no need for extending the file
                    mMustExtendFile = false;
                } else {
                    throw new IllegalStateException(
                            "Swap pixels on output is not supported for encapsulated transfer syntaxes.");
                }
            } else {
                throw new IllegalStateException(
                        "Writing in colour-by-plane format not supported for encapsulated transfer syntaxes.");
            }
            writeFailed = false;
        } finally {
            metrics.writeImageFinished();
            if (imageWriter != null) {
                imageWriter.close();
            }
            if (writeFailed) {
                DebugManager.getDefault()
                        .printWarning("Caught exception while writing file " + mFilename + ". Deleting file.");
                mFilename.delete();
            }
        }
    }
}
