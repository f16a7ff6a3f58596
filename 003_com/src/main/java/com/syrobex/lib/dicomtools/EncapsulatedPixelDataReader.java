/*
 * Reads one frame of encapsulated pixel data from a file opened read-only. On the first request it
 * places an EncapsulatedImageStreamReader on the wanted frame, starting at the pixel data offset.
 * It then reads that frame's fragments and keeps their joined compressed bytes, and later requests
 * return the kept bytes without touching the file. FileChannelDataIO adapts the file channel to
 * the stream reader's read-and-skip interface, so both work on one shared channel position.
 */
package com.syrobex.lib.dicomtools;

import com.archimed.dicom.DicomException;
import com.syrobex.lib.dicomtools.metrics.PixelFileMetrics;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class EncapsulatedPixelDataReader implements PixelDataIO.PixelDataReader {

    private final RandomAccessFile mFile;
    private final int mFrameIndex;
    private final long mPixelDataOffset;
    private final PixelDataParameters mParameters;
    private EncapsulatedImageStreamReader mReader = null;
    private byte[] mStoredPixelData = null;
    private final File mFilename;

    public EncapsulatedPixelDataReader(File filename, PixelDataParameters parameters, int frameNumber,
            long pixelDataOffset) throws IOException {
        mParameters = parameters;
        mFilename = filename;
        mFile = new RandomAccessFile(filename, "r");
        mFrameIndex = frameNumber;
        mPixelDataOffset = pixelDataOffset;
    }

    private boolean setPositionFrame() throws IOException {

        // A new adapter and stream reader are built on each call, and the channel is reset to the
        // start of the pixel data, so the frame search always begins at the offset table.
        FileChannelDataIO fileChannelDataIO = new FileChannelDataIO(mFile.getChannel(), mPixelDataOffset);
        mReader = new EncapsulatedImageStreamReader(fileChannelDataIO, mParameters.getNumberOfFrames());
        try {
            return mReader.setPositionOnFrame(mFrameIndex);
        } catch (DicomException e) {
            e.printStackTrace();
            throw new IOException("Cannot set position on frame " + mFrameIndex);
        }
    }

    @Override
    public void readBufferFromFile(byte[] buffer, int length, PixelFileMetrics metrics) throws IOException {
        readStoredPixels(metrics);
        if (length != mStoredPixelData.length) {
            throw new UnsupportedOperationException("The read length should match the stored data lenght");
        }

        System.arraycopy(mStoredPixelData, 0, buffer, 0, length);
    }

    @Override
    public byte[] readFramePixelDataFully(PixelFileMetrics metrics) throws IOException {
        readStoredPixels(metrics);
        return mStoredPixelData;
    }

    @Override
    public void close() throws IOException {
        if (mFile != null) {
            mFile.close();
        }
    }

    private void readStoredPixels(PixelFileMetrics metrics) throws IOException {
        if (mStoredPixelData != null) {
            return;
        }

        try {
            metrics.readIOStarted();
            // If the offset table cannot be read, nothing is stored, so a later call repeats the
            // whole search.
            if (!setPositionFrame()) {
                return;
            }
            try {
                // Fragments are joined without their item headers, and the data is still
                // compressed at this point.
                mStoredPixelData = mReader.readNextFrame().getCompressedData();
            } catch (DicomException e) {
                throw new IOException("Cannot read pixel data ");
            }
            // The count covers every header, table and fragment byte this stream reader read or
            // skipped, not only the returned frame.
            metrics.addDataRead(mReader.getTotalReadBytes());
        } finally {
            // Runs even when positioning or reading throws, so every readIOStarted is paired with
            // a finish.
            metrics.readIOFinished();
        }
    }

    static class FileChannelDataIO implements EncapsulatedImageStreamReader.EncapsulatedImageDataReader {

        private final FileChannel mFileChannel;

        FileChannelDataIO(FileChannel fileChannel, long pixelDataOffset) throws IOException {
            mFileChannel = fileChannel;
            mFileChannel.position(pixelDataOffset);
        }

        @Override
        public int readNextBytes(ByteBuffer buffer) throws IOException {
            int readBytes = 0;
            while (buffer.remaining() > 0) {
                int r = mFileChannel.read(buffer);
                // A read of zero or fewer bytes is treated as the end of data and reported as -1,
                // even if part of the buffer was already filled.
                if (r <= 0) {
                    return -1;
                }
                readBytes += r;
            }
            return readBytes;
        }

        @Override
        public int skipBytes(int count) throws IOException {
            long position = mFileChannel.position();
            // FileChannel allows a position beyond the end of the file, and the requested count is
            // returned unchanged.
            mFileChannel.position(position + count);

            return count;
        }
    }

    @Override
    public File getFilename() {
        return mFilename;
    }
}
