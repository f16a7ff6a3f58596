/*
 * Creates readers and writers for flat, uncompressed pixel data stored in a file at a given
 * offset. Both share a base class that opens a RandomAccessFile and then seeks to the start of the
 * requested frame; if positioning fails, it closes the file again before rethrowing. The reader
 * opens the file read-only and refuses frames that end past the file's current length, while the
 * writer opens it read-write and may extend it. Bytes pass through unchanged in both directions,
 * and each transfer is bracketed by metrics start and finish calls. Each returned object owns its
 * open file until close() is called.
 */
package com.syrobex.lib.dicomtools;

import com.syrobex.lib.dicomtools.metrics.PixelFileMetrics;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

public class UncompressedPixelDataIOFactory implements PixelDataIO.PixelDataIOFactory {

    /**
     * Inner, non-static classes, so each instance keeps a reference to the factory that created
     * it.
     */
    public abstract class UncompressedPixelDataIO {
        protected PixelDataParameters mParameters = null;
        protected File mFilename = null;
        protected RandomAccessFile mFile = null;

        public UncompressedPixelDataIO(
            File filename,
            PixelDataParameters pixelDataParameters,
            int frameIndex,
            long pixelDataOffset) throws IOException {
            mFilename = filename;
            // Subclasses open mFile here; this runs before mParameters is assigned, so
            // initializeFile must not use mParameters.
            initializeFile();
            mParameters = pixelDataParameters;
            try {
                // Seeks to pixelDataOffset + imageSize * frameIndex; for example, offset 1000,
                // image size 512 and frame 2 give 2024.
                setPositionFrame(frameIndex, pixelDataOffset);
            } catch (IOException | RuntimeException e) {
                try {
                    // The caller never receives an object to close if construction throws, so the
                    // file opened above is closed here; any close failure is attached to the
                    // original exception as suppressed.
                    close();
                } catch (IOException closeError) {
                    e.addSuppressed(closeError);
                }
                throw e;
            }
        }

        protected void setPositionFrame(int frameIndex, long pixelDataOffset) throws IOException {
            long frameOffset = pixelDataOffset + (mParameters.getImageSize() * frameIndex);
            checkFrameOffset(frameOffset, frameIndex);
            mFile.seek(frameOffset);
        }

        protected abstract void checkFrameOffset(long frameOffset, int frameIndex) throws IOException;

        protected abstract void initializeFile() throws IOException;

        protected void close() throws IOException {
            // Null if initializeFile threw before assigning it, in which case there is nothing to
            // close.
            if (mFile != null) {
                mFile.close();
            }
        }
    }

    public class UncompressedPixelDataReader extends UncompressedPixelDataIO implements PixelDataIO.PixelDataReader {

        /**
         * Creates a new instance of UncompressedPixelDataReader for flat uncompressed pixel data.
         * 
         * @param filename the file containing the pixel data
         * @param pixelDataParameters information about the data to be read
         * @param frameIndex the frame you want to read
         * @param pixelDataOffset offset (in bytes) to the start of the pixel data in the file
         * @throws IOException if there is an error opening the file or the frame has not been written yet
         */
        public UncompressedPixelDataReader(
            File filename,
            PixelDataParameters pixelDataParameters,
            int frameIndex,
            long pixelDataOffset) throws IOException {
            super(filename, pixelDataParameters, frameIndex, pixelDataOffset);
        }

        @Override
        protected void initializeFile() throws IOException {
            // Read-only mode, so a missing file makes this throw FileNotFoundException.
            mFile = new RandomAccessFile(mFilename, "r");
        }

        @Override
        protected void checkFrameOffset(long frameOffset, int frameIndex) throws IOException {
            // The whole frame must fit in the file: with frame offset 2024 and image size 512, the
            // file must be at least 2536 bytes long.
            if ((frameOffset + mParameters.getImageSize()) > mFile.length()) {
                throw new IOException(mFilename
                        + ": Cannot read frame " + frameIndex
                        + ": it has not been written yet");
            }
        }

        // makes close() public for the PixelDataReader interface
        @Override
        public void close() throws IOException {
            super.close();
        }

        @Override
        public void readBufferFromFile(byte[] buffer, int amount, PixelFileMetrics metrics) throws IOException {
            try {
                metrics.readIOStarted();
                // straight read; no decoding here
                mFile.readFully(buffer, 0, amount);
                // Counted only after the read succeeds; the finally block still closes the I/O
                // timing if it fails.
                metrics.addDataRead(amount);
            } finally {
                metrics.readIOFinished();
            }
        }

        @Override
        public byte[] readFramePixelDataFully(PixelFileMetrics metrics) throws IOException {
            // Always throws; readBufferFromFile is the only way this reader returns data.
            throw new UnsupportedOperationException("UncompressedPixelDataReader.readFrameFully() is not implemented.");
        }

        @Override
        public File getFilename() {
            return mFilename;
        }
    }

    /**
     * Implements PixelDataWriter by straight copying.
     */
    public class UncompressedPixelDataWriter extends UncompressedPixelDataIO implements PixelDataIO.PixelDataWriter {

        public UncompressedPixelDataWriter(
            File filename,
            PixelDataParameters pixelDataParameters,
            int frameIndex,
            long pixelDataOffset) throws IOException {
            super(filename, pixelDataParameters, frameIndex, pixelDataOffset);
        }

        @Override
        protected void initializeFile() throws IOException {
            // "rw" mode creates the file if it does not exist.
            mFile = new RandomAccessFile(mFilename, "rw");
        }

        @Override
        protected void checkFrameOffset(long frameOffset, int frameIndex) throws IOException {
            // no check; writing may extend the file
        }

        @Override
        public void close() throws IOException {
            super.close();
        }

        @Override
        public void writeBufferToFile(byte[] buffer, int displacement, int amount, PixelFileMetrics metrics)
                throws IOException {
            try {
                metrics.writeIOStarted();
                // straight copy; no transcoding
                mFile.write(buffer, displacement, amount);
                metrics.addDataWritten(amount);
            } finally {
                metrics.writeIOFinished();
            }
        }

        @Override
        public void writeEncapsulatedImage(
            ByteBuffer buffer,
            EncapsulatedFrameOffsetInfo offsetInfo,
            PixelFileMetrics metrics) throws IOException {
            // Always throws, so PixelFile.writeEncapsulatedImage fails when it is given this
            // factory.
            throw new UnsupportedOperationException(
                    "UncompressedPixelDataWriter does not support encapsulated data.");
        }
    }

    @Override
    public PixelDataIO.PixelDataReader getPixelDataReader(
        File filename,
        PixelDataParameters pixelDataParameters,
        int frameIndex,
        long pixelDataOffset) throws IOException {
        // The caller owns the returned reader and must close it to release the file.
        return new UncompressedPixelDataReader(filename, pixelDataParameters, frameIndex, pixelDataOffset);
    }

    @Override
    public PixelDataIO.PixelDataWriter getPixelDataWriter(
        File filename,
        PixelDataParameters pixelDataParameters,
        int frameIndex,
        long pixelDataOffset) throws IOException {
        return new UncompressedPixelDataWriter(filename, pixelDataParameters, frameIndex, pixelDataOffset);
    }
}
