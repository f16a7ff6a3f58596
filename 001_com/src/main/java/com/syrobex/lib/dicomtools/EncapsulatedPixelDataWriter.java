/*
 * Writes one frame of encapsulated pixel data into a file opened for reading and writing, at a
 * position computed from the frame offsets the caller supplies. Each writeEncapsulatedImage call
 * starts a FileChannelIO at the pixel data offset. If the file does not yet reach 8 bytes past
 * that offset, it writes an offset table header and the per-frame offsets there. It then seeks to
 * this frame's slot after the table, writes an 8-byte header plus the frame bytes, and after the
 * last frame appends the delimiter. All multi-byte values are little endian.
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
    /**
     * Each offset table entry is a 32-bit little-endian frame offset.
     */
    private static final int OFFSET_VALUE_BYTES = 4;
    /**
     * Header layout is a 16-bit group, a 16-bit element and a 32-bit length.
     */
    private static final int DATA_HEADER_BYTES = 8;
    /**
     * Keeps only the low 32 bits of a long, so lengths and offsets are written as unsigned 32-bit
     * values.
     */
    private static final long UINT_MASK = 0xFFFFFFFFL;
    private static final int USHORT_MASK = 0xFFFF;
    private final RandomAccessFile mFile;
    /**
     * Zero-based; it is compared with numberOfFrames - 1 to decide whether the delimiter follows
     * this frame.
     */
    private final int mFrameIndex;
    /**
     * File position where the offset table header begins; every other write position is computed
     * relative to it.
     */
    private final long mPixelDataOffset;

    EncapsulatedPixelDataWriter(File file, PixelDataParameters pixelDataParameters, int frameIndex, long pixelDataOffset)
            throws FileNotFoundException {
        // Mode rw creates the file if it is absent and does not truncate it, so bytes already in
        // the file stay in place.
        mFile = new RandomAccessFile(file, WRITE_MODE_FLAGS);
        mFrameIndex = frameIndex;
        mPixelDataOffset = pixelDataOffset;
    }

    @Override
    public void writeBufferToFile(byte[] framePixelData, int numberOfPixelBytes, int bitsAllocated, PixelFileMetrics metrics) throws IOException {
        throw new UnsupportedOperationException("Only encapsulated data write is supported.");
    }

    @Override
    public void writeEncapsulatedImage(ByteBuffer frameBuffer, EncapsulatedFrameOffsetInfo offsetItems, PixelFileMetrics metrics) throws IOException {
        // The start and finish metric calls are paired through finally, so a failing write still
        // ends the timing.
        try {
            metrics.writeIOStarted();
            FileChannelIO writer = new FileChannelIO(mFile.getChannel(), mPixelDataOffset, metrics);
            // The table is handled before positioning because the frame slot is computed past its
            // fixed size; the order of these four steps defines the file layout.
            ensureBasicOffsetTable(offsetItems, writer);
            setPositionOnFrame(offsetItems, writer);
            writeDataFragment(frameBuffer, writer);
            ensureSequenceDelimiterForLastFrame(offsetItems.numberOfFrames(), writer);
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

    private void setPositionOnFrame(EncapsulatedFrameOffsetInfo offsetItems, FileChannelIO writer) throws IOException {
        long offsetTableSize = DATA_HEADER_BYTES + computeBasicOffsetTableDataSize(offsetItems.numberOfFrames());
        long frameOffset = offsetItems.computeFrameOffset(mFrameIndex);
        // Example: with 3 frames the table takes 8 + 12 = 20 bytes, so if computeFrameOffset
        // returns 5000 the fragment starts at mPixelDataOffset + 5020.
        writer.setPosition(mPixelDataOffset + offsetTableSize + frameOffset);
    }

    private static void writeDataFragment(ByteBuffer data, FileChannelIO writer) throws IOException {
        // The length field comes from capacity, not from remaining bytes, so the buffer is
        // expected to span its whole capacity starting at position 0.
        writer.write(buildDataHeader(data.capacity()));
        writer.write(data);
    }

    private void ensureSequenceDelimiterForLastFrame(int numberOfFrames, FileChannelIO writer) throws IOException {
        // Only the last frame writes the delimiter, directly after its own data fragment.
        if (mFrameIndex != (numberOfFrames - 1)) {
            return;
        }
        writer.write(buildSequenceDelimiter());
    }

    private void ensureBasicOffsetTable(EncapsulatedFrameOffsetInfo offsetItems, FileChannelIO writer) throws IOException {
        if (isBasicOffsetTableWritten(writer)) {
            return;
        }
        writeBasicOffsetTable(offsetItems, writer);
    }

    private boolean isBasicOffsetTableWritten(FileChannelIO writer) throws IOException {
        // Treats the table as present once the file extends at least one 8-byte header past
        // mPixelDataOffset; a shorter or empty region causes it to be written.
        long dataLeft = writer.size() - mPixelDataOffset;
        return dataLeft >= DATA_HEADER_BYTES;
    }

    private static void writeBasicOffsetTable(EncapsulatedFrameOffsetInfo offsetItems, FileChannelIO writer) throws IOException {
        long basicOffsetTableSize = computeBasicOffsetTableDataSize(offsetItems.numberOfFrames());
        writeDataHeader(basicOffsetTableSize, writer);
        writeOffsets(offsetItems, offsetItems.numberOfFrames(), writer);
    }

    private static long computeBasicOffsetTableDataSize(int numberOfFrames) {
        // A single frame records a zero table length, so setPositionOnFrame places its data right
        // after the 8-byte header.
        if (numberOfFrames == 1) {
            return 0L;
        } else {
            // The product is computed as an int and then masked, so an overflowed negative value
            // becomes its unsigned 32-bit form; 3 frames give 12.
            return (long) (OFFSET_VALUE_BYTES * numberOfFrames) & UINT_MASK;

        }
    }

    private static void writeDataHeader(long basicOffsetTableSize, FileChannelIO writer) throws IOException {
        writer.write(buildDataHeader(basicOffsetTableSize));
    }

    private static void writeOffsets(EncapsulatedFrameOffsetInfo offsetItems, int numberOfFrames, FileChannelIO writer) throws IOException {
        // Holds one offset per frame in index order, each taken from computeFrameOffset.
        final ByteBuffer offsets = ByteBuffer.allocate(OFFSET_VALUE_BYTES * numberOfFrames).order(ByteOrder.LITTLE_ENDIAN);
        for (int frameIndex = 0; frameIndex < numberOfFrames; frameIndex++) {
            offsets.putInt((int) (offsetItems.computeFrameOffset(frameIndex) & UINT_MASK)); // guard for max uint sign problem
        }
        offsets.rewind(); // !!! don't forget to rewind, write works from current pos to pos+size
        writer.write(offsets);
    }

    private static ByteBuffer buildSequenceDelimiter() {
        // Same 8-byte header shape as buildDataHeader(long), but with the group and element DDict
        // gives for 1188 and a zero length.
        return buildDataHeader((short) (DDict.getGroup(1188) & USHORT_MASK),
                (short) (DDict.getElement(1188) & USHORT_MASK), 0L);
    }

    private static ByteBuffer buildDataHeader(long dataLength) {
        return buildDataHeader((short) (DDict.getGroup(1186) & USHORT_MASK),
                (short) (DDict.getElement(1186) & USHORT_MASK), dataLength);
    }

    private static ByteBuffer buildDataHeader(short groupWord, short elementWord, long sizeValue) {
        final ByteBuffer buffer = ByteBuffer.allocate(DATA_HEADER_BYTES).order(ByteOrder.LITTLE_ENDIAN);
        // A length above Integer.MAX_VALUE becomes a negative int here, but the four bytes written
        // still equal its unsigned value.
        final int size = (int) (sizeValue & UINT_MASK);
        buffer.putShort(groupWord);
        buffer.putShort(elementWord);
        buffer.putInt(size);
        buffer.rewind(); // !!! don't forget to rewind, write works from current pos to pos+size
        return buffer;
    }

    /**
     * Thin wrapper over the file channel that adds every written byte count to the metrics.
     */
    static class FileChannelIO {

        private final FileChannel mFileChannel;
        private final PixelFileMetrics mMetrics;

        FileChannelIO(FileChannel fileChannelParam, long offset, PixelFileMetrics metrics) throws IOException {
            mFileChannel = fileChannelParam;
            mMetrics = metrics;
            // Starting at the pixel data offset means the first writes, the offset table, land at
            // that offset.
            mFileChannel.position(offset);
        }

        public void setPosition(long newPosition) throws IOException {
            mFileChannel.position(newPosition);
        }

        public void write(ByteBuffer buf) throws IOException {
            // FileChannel.write may write only part of the buffer, so this loops until nothing
            // remains; a write of zero bytes throws instead of looping again.
            while (buf.hasRemaining()) {
                int bytesWritten = mFileChannel.write(buf);
                // The count is recorded before the zero check, so a failed write still adds 0 to
                // the metrics.
                mMetrics.addDataWritten(bytesWritten);
                if (bytesWritten <= 0) {
                    throw new IOException("Cannot write !!");
                }
            }
        }

        public long size() throws IOException {
            return mFileChannel.size();
        }
    }
}
