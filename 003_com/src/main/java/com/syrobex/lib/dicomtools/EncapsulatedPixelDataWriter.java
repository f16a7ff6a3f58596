/*
 * Writes one compressed frame into the encapsulated pixel data of a file opened for reading and
 * writing. A writeEncapsulatedImage call first writes the basic offset table if the file does not
 * yet reach past its item header. It then seeks to the frame's slot using offsets from
 * EncapsulatedFrameOffsetInfo, writes the frame as one fragment item, and appends the sequence
 * delimiter after the last frame. Each position is computed from the table size and the frame
 * offset, not from what the file already holds. Every byte written is counted in the metrics.
 */
package com.syrobex.lib.dicomtools;

import com.archimed.dicom.DDict;
import com.syrobex.lib.dicomtools.metrics.PixelFileMetrics;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;

public class EncapsulatedPixelDataWriter implements PixelDataIO.PixelDataWriter {

    private static final String WRITE_MODE_FLAGS = "rw";
    private static final int OFFSET_VALUE_BYTES = 4; // size of a unsigned int value, as defined by the Dicom standard
    /**
     * A tag group and a tag element as two 16-bit values, followed by a 32-bit length.
     */
    private static final int DATA_HEADER_BYTES = 8;
    private final RandomAccessFile mFile;
    private final int mFrameIndex;
    private final long mPixelDataOffset;

    EncapsulatedPixelDataWriter(File filename, PixelDataParameters parameters,
            int frameIndex, long pixelDataOffset) throws FileNotFoundException {
        mFile = new RandomAccessFile(filename, WRITE_MODE_FLAGS);
        mFrameIndex = frameIndex;
        mPixelDataOffset = pixelDataOffset;
    }

    @Override
    public void writeBufferToFile(byte[] buffer, int offset, int length, PixelFileMetrics metrics)
            throws IOException {
        // Raw byte writes are refused, so frames must go through writeEncapsulatedImage.
        throw new UnsupportedOperationException("Only encapsulated data write is supported.");
    }

    @Override
    public void writeEncapsulatedImage(ByteBuffer buffer, EncapsulatedFrameOffsetInfo frameInfo,
            PixelFileMetrics metrics) throws IOException {
        try {
            metrics.writeIOStarted();
            FileChannelIO fileChannelIO = new FileChannelIO(mFile.getChannel(), mPixelDataOffset, metrics);

            // The table comes first because the frame position below assumes that the table's
            // header and data come before the frames.
            ensureBasicOffsetTable(frameInfo, fileChannelIO);
            setPositionOnFrame(frameInfo, fileChannelIO);
            writeDataFragment(buffer, fileChannelIO);
            ensureSequenceDelimiterForLastFrame(frameInfo.numberOfFrames(), fileChannelIO);
        } finally {
            metrics.writeIOFinished();
        }
    }

    @Override
    public void close() throws IOException {
        if (mFile != null) {
            mFile.close();
        }
    }

    private void setPositionOnFrame(EncapsulatedFrameOffsetInfo frameInfo, FileChannelIO channel) throws IOException {
        long basicOffsetTableSize =
                DATA_HEADER_BYTES + computeBasicOffsetTableDataSize(frameInfo.numberOfFrames());
        long frameOffset = frameInfo.computeFrameOffset(mFrameIndex);
        // Example: with 3 frames the table takes 8 + 12 = 20 bytes, so a frame whose offset is 500
        // starts at pixelDataOffset + 520.
        channel.setPosition(mPixelDataOffset + basicOffsetTableSize + frameOffset);
    }

    private static void writeDataFragment(ByteBuffer binaryData, FileChannelIO channel) throws IOException {
        // The item length is the buffer's capacity, while the write starts at the buffer's current
        // position. The header matches the bytes written only when the buffer is at position 0
        // with its limit at capacity.
        channel.write(buildDataHeader(binaryData.capacity()));
        channel.write(binaryData);
    }

    private void ensureSequenceDelimiterForLastFrame(int totalFrameCount, FileChannelIO channel) throws IOException {
        // write the sequence delimiter for the last frame
        if (mFrameIndex != totalFrameCount - 1)
            return;

        // An item header with the delimitation tag and length 0, placed right after the last
        // frame's fragment.
        channel.write(buildSequenceDelimiter());
    }

    private void ensureBasicOffsetTable(EncapsulatedFrameOffsetInfo frameInfo, FileChannelIO fileChannelIO)
            throws IOException {
        if (isBasicOffsetTableWritten(fileChannelIO)) {
            return;
        }

        writeBasicOffsetTable(frameInfo, fileChannelIO);
    }

    /**
     * A method to check if the pixelDataOffset is less than Channel Size
     * It ensures the basic offset table is at least initialized.
     * '>=' operator is used to match with the Channel Size without offset.
     * It may happen that the size is only the basic offset table.
     * 
     * @param channel
     * @return true if the basic offset table header is already in the file
     * @throws IOException
     */
    private boolean isBasicOffsetTableWritten(FileChannelIO channel) throws IOException {
        // Example: with pixelDataOffset 1000, a file of 1008 bytes or more counts as written. Only
        // the file length is checked, not the bytes themselves.
        return channel.size() >= mPixelDataOffset + DATA_HEADER_BYTES;
    }

    private static void writeBasicOffsetTable(EncapsulatedFrameOffsetInfo frameInfo, FileChannelIO channel)
            throws IOException {
        // The header and offsets are written back to back from the channel's current position,
        // which the FileChannelIO constructor set to the pixel data offset.
        writeDataHeader(computeBasicOffsetTableDataSize(frameInfo.numberOfFrames()), channel);
        writeOffsets(frameInfo, frameInfo.numberOfFrames(), channel);
    }

    private static long computeBasicOffsetTableDataSize(int totalFrameCount) {
        // A single frame gets an empty table. Otherwise the table takes 4 bytes per frame, so 3
        // frames give 12, and the mask keeps the product as an unsigned 32-bit length.
        return (totalFrameCount == 1) ? 0 : (OFFSET_VALUE_BYTES * totalFrameCount) & 0xFFFFFFFFL;
    }

    private static void writeDataHeader(long length, FileChannelIO channel) throws IOException {
        channel.write(buildDataHeader(length));
    }

    private static void writeOffsets(EncapsulatedFrameOffsetInfo frameInfo, int totalFrameCount,
            FileChannelIO channel) throws IOException {
        // Offsets are little-endian unsigned 32-bit values in frame order, and only the low 32
        // bits of each offset are kept.
        ByteBuffer buffer = ByteBuffer.allocate(totalFrameCount * OFFSET_VALUE_BYTES).order(ByteOrder.LITTLE_ENDIAN);
        for (int frame = 0; frame < totalFrameCount; frame++) {
            buffer.putInt((int) (frameInfo.computeFrameOffset(frame) & 0xFFFFFFFFL));
        }
        // reset to the start to prepare for writing
        buffer.rewind();
        channel.write(buffer);
    }

    private static ByteBuffer buildSequenceDelimiter() {
        return buildDataHeader(
                (short) (DDict.getGroup(1188) & 0xFFFF),
                (short) (DDict.getElement(1188) & 0xFFFF),
                0);
    }

    private static ByteBuffer buildDataHeader(long length) {
        return buildDataHeader(
                (short) (DDict.getGroup(1186) & 0xFFFF),
                (short) (DDict.getElement(1186) & 0xFFFF),
                length);
    }

    private static ByteBuffer buildDataHeader(short tagGroup, short tagElement, long length) {
        ByteBuffer buffer = ByteBuffer.allocate(DATA_HEADER_BYTES).order(ByteOrder.LITTLE_ENDIAN);
        // we want to be unsigned int.
        int len = (int) (length & 0xFFFFFFFFL);
        buffer.putShort(tagGroup);
        buffer.putShort(tagElement);
        // Only the low 32 bits of the length are kept, stored as the unsigned little-endian length
        // field.
        buffer.putInt(len);
        // Rewinding lets the caller's write send all 8 bytes from the start.
        buffer.rewind();
        return buffer;
    }

    private static class FileChannelIO {

        private final FileChannel mFileChannel;
        private final PixelFileMetrics mMetrics;

        private FileChannelIO(FileChannel channel, long pixelDataOffset, PixelFileMetrics metrics) throws IOException {
            mFileChannel = channel;
            mMetrics = metrics;
            // The constructor moves the shared channel to the pixel data offset, and each later
            // write continues from where the previous one ended.
            mFileChannel.position(pixelDataOffset);
        }

        public void setPosition(long position) throws IOException {
            mFileChannel.position(position);
        }

        public void write(ByteBuffer byteBuffer) throws IOException {
            while (byteBuffer.hasRemaining()) {
                int writeBytes = mFileChannel.write(byteBuffer);
                // Each partial write is counted before the check. A write of zero bytes throws
                // instead of looping forever on a buffer that never drains.
                mMetrics.addDataWritten(writeBytes);
                if (writeBytes <= 0) {
                    throw new IOException("Cannot write !!");
                }
            }
        }

        public long size() throws IOException {
            // The whole file size, which isBasicOffsetTableWritten compares with the pixel data
            // offset.
            return mFileChannel.size();
        }
    }

}
