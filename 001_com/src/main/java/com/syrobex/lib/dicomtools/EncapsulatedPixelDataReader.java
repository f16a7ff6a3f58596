/*
 * Reads one compressed frame of encapsulated pixel data from a file and caches it. On the first
 * read it points the file channel at the pixel data start and wraps it in a stream reader sized by
 * the frame count. It then moves to the requested frame, reads that frame's fragments and stores
 * their concatenated payload bytes. Both public read methods share this cache, and file metrics
 * bracket the actual I/O.
 */
package com.syrobex.lib.dicomtools;

import com.archimed.dicom.DicomException;
import com.syrobex.lib.dicomtools.PixelDataIO.PixelDataReader;
import com.syrobex.lib.dicomtools.metrics.PixelFileMetrics;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class EncapsulatedPixelDataReader implements PixelDataReader
{
    private final PixelDataParameters mParameters;
    private final File mFilename;
    private final RandomAccessFile mFile;
    private final int mFrameIndex;
    private final long mPixelDataOffset;

    private EncapsulatedImageStreamReader mReader = null;
    private byte[] mStoredPixelData = null;



    public EncapsulatedPixelDataReader(final File file, final PixelDataParameters parameters, final int frame,
                                       final long pixelDataOffset)
        throws IOException {
        mParameters = parameters;
        mFilename = file;
        // Opened read-only here and held for the life of the object; only close() releases it.
        mFile = new RandomAccessFile(file, "r");
        mFrameIndex = frame;
        mPixelDataOffset = pixelDataOffset;
    }

    private boolean setPositionFrame() throws IOException {

        // Constructing the channel reader resets the shared channel position to the pixel data
        // start, so every positioning begins from the same place.
        final FileChannelDataIO fileChannelDataReader = new FileChannelDataIO(mFile.getChannel(), mPixelDataOffset);
        mReader = new EncapsulatedImageStreamReader(fileChannelDataReader, mParameters.getNumberOfFrames());
        try {

           // Returns false when the Basic Offset Table item header cannot be read; format errors
           // are rethrown as IOException below.
           return mReader.setPositionOnFrame(mFrameIndex);

        } catch (final DicomException e) {
            e.printStackTrace();
            throw new IOException("Cannot set position on frame " + mFrameIndex);
        }

    }

    @Override
    public void readBufferFromFile(final byte buffer[], final int framePixelDataSize, final PixelFileMetrics metrics)
        throws IOException {

       // mStoredPixelData stays null if positioning failed, which is reported as an I/O error.
       readStoredPixels(metrics);
        // Null means positioning failed or the frame read produced no compressed data.
        if (mStoredPixelData == null) {
            throw new IOException("Cannot set position on frame " + mFrameIndex);
        }
        // The caller must ask for exactly the cached length. For example, 5000 cached bytes with a
        // requested size of 4096 throws.
        if (framePixelDataSize != mStoredPixelData.length) {
            throw new UnsupportedOperationException("The read length should match the stored data lenght");
        }
        // Copy the stored compressed frame data into the caller's buffer
        System.arraycopy(mStoredPixelData, 0, buffer, 0, framePixelDataSize);
    }

    @Override
    public byte[] readFramePixelDataFully(final PixelFileMetrics compressedFileReadMetrics) throws IOException {
        readStoredPixels(compressedFileReadMetrics);
        return mStoredPixelData;
    }

    @Override
    public void close() throws IOException {
        if (mFile != null) {
            mFile.close();
        }
    }

    private void readStoredPixels(final PixelFileMetrics compressedFileReadMetrics)
        throws IOException {
        // Once bytes are cached, no further file I/O happens. A null result caches nothing, so the
        // next call repeats the full read.
        if (mStoredPixelData != null) {
            return;
        }
        try {
            compressedFileReadMetrics.readIOStarted();

            try {
                if (!setPositionFrame()) {
                    return;
                }
                EncapsulatedImageStreamReader.EncapsulatedFrameData frameData = mReader.readNextFrame();
                mStoredPixelData = frameData.getCompressedData();
            } catch (final DicomException ex) {
                throw new IOException("Cannot read pixel data ");
            }

            // Reached only after a successful read; the early return above skips recording any
            // byte count.
            compressedFileReadMetrics.addDataRead(mReader.getTotalReadBytes());
        } finally {
            // Runs on the normal path, on the early return and on exceptions, so every
            // readIOStarted is paired.
            compressedFileReadMetrics.readIOFinished();
        }
    }

    @Override
    public File getFilename() {
        return mFilename;
    }


    static class FileChannelDataIO implements EncapsulatedImageStreamReader.EncapsulatedImageDataReader {
        private final FileChannel mFileChannel;

        FileChannelDataIO(final FileChannel fileChannel, final long offset) throws IOException {
            mFileChannel = fileChannel;
            mFileChannel.position(offset);
        }

        @Override
        public int readNextBytes(final ByteBuffer readBuffer) throws IOException {
            // Loops until the buffer is full. If the channel returns zero or end-of-stream before
            // then, the result is -1 even if some bytes already arrived.
            int totalBytesRead = 0;
            while (readBuffer.remaining() > 0) {
                final int bytesRead = mFileChannel.read(readBuffer);
                if (bytesRead <= 0) {
                    totalBytesRead = -1;
                    break;
                }
                totalBytesRead += bytesRead;
            }
            return totalBytesRead;
        }

        @Override
        public int skipBytes(final int numberOfBytes) throws IOException {
            // Moves the position without reading and reports the requested count as given.
            final long currentPosition = mFileChannel.position();
            mFileChannel.position(currentPosition + numberOfBytes);
            return numberOfBytes;
        }
    }
}
