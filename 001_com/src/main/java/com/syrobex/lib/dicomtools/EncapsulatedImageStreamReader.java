package com.syrobex.lib.dicomtools;

import com.archimed.dicom.DDict;
import com.archimed.dicom.DicomException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Reads encapsulated pixel data item by item: an optional Basic Offset Table first, then fragments
 * grouped into frames until the frame count or a sequence delimitation item ends them. The reader
 * is stateful and only moves forward.
 */
public class EncapsulatedImageStreamReader
{
    private static final int READ_CHUNK_SIZE = 64 * 1024;

    private final ByteBuffer mDataHeaderReadBuffer = ByteBuffer.allocate(DataHeader.DATA_HEADER_LENGTH).order(ByteOrder.LITTLE_ENDIAN);
    private final EncapsulatedImageDataReader mDataReader;
    private final int mNumberOfFrames;

    /**
     * Null means the offset table has not been read yet; an empty array means it was read but held
     * no offsets.
     */
    private int[] mFrameOffsetBuffer = null;
    private int mCurrentFrame = 0;
    /**
     * Counts header bytes and fragment payload bytes, including skipped ones, and feeds the read
     * metrics.
     */
    private int mTotalNumberOfBytesReadOrSkipped = 0;

    public EncapsulatedImageStreamReader(final EncapsulatedImageDataReader dataReader, final int numberOfFrames)
        throws IOException {
        mDataReader = dataReader;
        mNumberOfFrames = numberOfFrames;
    }

    public int getTotalReadBytes() {
        return mTotalNumberOfBytesReadOrSkipped;
    }

    /**
     * Set the current reading frame to the given frame. This method will read and skip the frame data if the
     * frame offset values are not available.
     *
     * @param zeroBasedFrame the zero-based index of the frame to position on
     * @return false if the Basic Offset Table could not be read, true otherwise.
     * @throws IOException  To indicate I/O error.
     * @throws DicomException if the data does not meet the expected frame data pattern.
     */
    public boolean setPositionOnFrame(final int zeroBasedFrame) throws IOException,
                                                                       DicomException {
        // Runs zeroBasedFrame times; frame 0 never enters the loop, so the offset table is then
        // read later by readNextFrame.
        for (int counter = 0; counter++ < zeroBasedFrame; ) {
            // First, read the Basic Frame Offset Table if available.
            if (!isBasicOffsetTableRead()) {
                if (!readBasicOffsetTable(new ByteArrayOutputStream())) {
                    return false;
                }
            }

            // With offsets available the loop stops at once and the jump below does the
            // positioning.
            if (hasFrameOffsetValues()) {
                // If frame offset is available, just break from the for loop.
                break;
            }
            // else, Read and discard the frame data before returning the actual frame data
            // to just set the current reading position correctly. This is needed because that there are cases
            // where fragmented frames are not group correctly as one frame when the frame offset values are not available.
            //
            final boolean isLastFrame = isLastFrame();
            skipNextFrame(mDataReader, getFrameDataLength(mCurrentFrame++), isLastFrame);
        }

        // Offsets are relative to the first fragment after the table, and the reader sits there
        // right after the table was read, so a plain skip lands on the frame.
        if (hasFrameOffsetValues()) {
            // Use the frame offset to re-position the reader.
            if (zeroBasedFrame < 0 || zeroBasedFrame >= mFrameOffsetBuffer.length) {
                throw new DicomException("No frame offset for frame " + zeroBasedFrame);
            }
            final int frameOffset = mFrameOffsetBuffer[zeroBasedFrame];
            mDataReader.skipBytes(frameOffset);
            // Keeps the frame counter consistent with the jump so isLastFrame and the frame length
            // lookup stay correct.
            mCurrentFrame = zeroBasedFrame;
        }

        return true;
    }

    /**
     * Returns the next frame data as EncapsulatedFrameData.
     *
     * @return EncapsulatedFrameData containing frame data or null if we reach the end of image data.
     * @throws IOException  To indicate IO error.
     * @throws DicomException if the image data does not meet the expected image data pattern.
     */
    public EncapsulatedFrameData readNextFrame() throws IOException, DicomException {
        EncapsulatedFrameData encapsulatedFrameData = null;
        if (mCurrentFrame < mNumberOfFrames) {
            // Stays 0 when the table was read earlier; otherwise it becomes the byte count of the
            // table item, so later decoding starts past it.
            int basicTableOffset = 0;

            final ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // First, read the Basic Frame Offset Table if available.
            if (!isBasicOffsetTableRead()) {
                if (!readBasicOffsetTable(baos)) {
                    // Failing to read the table returns the empty frame rather than null, so null
                    // keeps meaning that all frames were consumed.
                    return EncapsulatedFrameData.EMPTY_ENCAPSULATED_FRAME_DATA;
                }
                basicTableOffset = baos.size();
            }

            // There are could be cases where fragmented frames are not group correctly as one frame when
            // the frame offset values are not available. So, we need to read fragments until we reach
            // the next frame's first fragment of the reach the end of image data.
            final boolean isLastFrame = isLastFrame();
            encapsulatedFrameData = getNextFrame(mDataReader, getFrameDataLength(mCurrentFrame++), basicTableOffset,
                                                 isLastFrame, baos);
        }

        return encapsulatedFrameData;
    }

    /**
     * Read first Basic Offset Table Item. Here we only read the very first item if there are really more than one
     * BashOffsetTabel Item fragments.
     *
     * @return boolean. false to indicate error.
     * @throws DicomException if the first item is not a fragment item.
     * @throws IOException To indicate I/O error.
     */
    boolean readBasicOffsetTable(final ByteArrayOutputStream baos) throws IOException, DicomException {
        // The header bytes go into baos as well, so the table item becomes part of the frame's raw
        // binary data.
        final DataHeader tBasicOffsetTableItem = readDataHeader(mDataReader, baos);
        if (tBasicOffsetTableItem == null) {
            return false;
        }
        if (isFragmentItem(tBasicOffsetTableItem)) {
            if (tBasicOffsetTableItem.mLength != 0L) {
                final byte[] tableBytes = readFragmentData(mDataReader, fragmentLength(tBasicOffsetTableItem));
                if (tableBytes == null) {
                    return false;
                }
                final int numberOfBytes = tableBytes.length;
                baos.write(tableBytes);
                mTotalNumberOfBytesReadOrSkipped += numberOfBytes;

                final ByteBuffer readBuffer = ByteBuffer.wrap(tableBytes).order(ByteOrder.LITTLE_ENDIAN);

                // Holds the little-endian 32-bit entries; trailing bytes that do not fill a 4-byte
                // entry are dropped. Entries of 2^31 or more become negative.
                mFrameOffsetBuffer = new int[numberOfBytes / 4];
                int index = 0;
                while (readBuffer.remaining() >= 4) {
                    mFrameOffsetBuffer[index++] = (int) (readBuffer.getInt() & 0xffffffffL);
                }
            } else {
                // A zero-length table still counts as read, which stops later calls from trying to
                // read it again.
                mFrameOffsetBuffer = new int[0];
            }
        } else {
            throw new DicomException("Expected BasicTableOffset but got: " + tBasicOffsetTableItem);
        }

        return true;
    }

    /**
     * Assumes the table has been read and holds the index; no bounds check is made here.
     */
    int getFrameOffset(int index) {
        return mFrameOffsetBuffer[index];
    }

    //
    // Return the frame data length by computing the difference in bytes between two offsets in the
    // frame offset buffer. The length of the last frame can not be computed correctly, it is not
    // being used anyway.
    //
    private int getFrameDataLength(int index) {
        // 0 signals an unknown length. With offsets [0, 500, 900], frame 0 is 500 bytes, frame 1
        // is 400, and the last frame gets 0.
        int length = 0;
        if (mFrameOffsetBuffer != null && (index + 1) < mFrameOffsetBuffer.length) {
            final int currentFrameOffset = mFrameOffsetBuffer[index];
            length = mFrameOffsetBuffer[index + 1] - currentFrameOffset;
        }
        return length;
    }

    /**
     * Skip the data for the next frame and return number of bytes read or skipped.
     *
     * @param dataReader The reader
     * @param currentFrameLength the frame length computed from the frame offset values,
     *                           or 0 if it is not known.
     * @return The number of bytes read or skipped
     * @throws IOException  To indicate I/O error.
     * @throws DicomException if the image data does not meet the expected image data pattern.
     */
    private int skipNextFrame(final EncapsulatedImageDataReader dataReader, final int currentFrameLength,
                              final boolean isLastFrame)
        throws IOException, DicomException {
        // Local tally for this frame, counting each fragment header plus its payload and compared
        // with currentFrameLength.
        int totalNumberOfBytesReadOrSkipped = 0;
        while (hasMoreToRead(currentFrameLength, totalNumberOfBytesReadOrSkipped)) {
            final DataHeader tFrameItem = readDataHeader(dataReader, null);
            if (tFrameItem == null) {
                throw new DicomException("Unexpected null encapsulated fragment.");
            }
            if (isFragmentItem(tFrameItem)) {
                final int numberOfBytes = fragmentLength(tFrameItem);
                final int bytesSkipped = dataReader.skipBytes(numberOfBytes);
                // A zero skip ends the frame and reports 0 bytes; FileChannelDataIO never returns
                // 0 here unless the fragment length itself is 0.
                if (bytesSkipped == 0) {
                    totalNumberOfBytesReadOrSkipped = 0;
                    break;
                }

                // Adds only the payload, because readDataHeader has already counted the 8 header
                // bytes.
                mTotalNumberOfBytesReadOrSkipped += numberOfBytes;
                totalNumberOfBytesReadOrSkipped += (tFrameItem.mLength + DataHeader.DATA_HEADER_LENGTH);

                // With unknown lengths and several frames each frame is taken to be one fragment,
                // and the last frame must be followed by the delimitation item. A single-frame
                // image keeps reading fragments until the delimiter.
                if (currentFrameLength == 0) {
                    // Special case, if the frame offset does not have values and we have
                    // more than one frames, then we need to read until the next frame header if it is not
                    // the last frame. We have to do this otherwise the fragments will not be grouped
                    // correctly into frames in this frame skipping code, which can not be avoided. Here
                    // we pick the safe way to read the fragments one more time to make sure the fragments
                    // are correctly grouped.
                    if (mNumberOfFrames > 1) {
                        if (isLastFrame) {
                            final DataHeader sequenceDelimitationItem = readDataHeader(dataReader, null);
                            if (!isSequenceDelimitationItem(sequenceDelimitationItem)) {
                                throw new DicomException("Expected SequenceDelimitationItem but found: " +
                                                         sequenceDelimitationItem);
                            }
                            break;
                        } else {
                            break;
                        }
                    }
                }
            } else if (!isSequenceDelimitationItem(tFrameItem)) {
                throw new DicomException("Unexpected encapsulated fragment header: " + tFrameItem);
            } else {
                // A sequence delimitation item ends the frame and the data early.
                break;
            }
        }

        return totalNumberOfBytesReadOrSkipped;
    }

    /**
     * Read a frame data. If we are dealing with compressed images,
     * we keep looping until a Sequence Delimitation Item is encountered or the
     * frame length is reached.
     *
     * @param dataReader The reader
     * @param currentFrameLength the frame length computed from the frame offset values,
     *                           or 0 if it is not known.
     * @param firstFragmentOffset Offset of the first fragment
     * @return EncapsulatedFrameData
     * @throws IOException  To indicate I/O error.
     * @throws DicomException if the data does not meet the expected frame data pattern.
     */
    private EncapsulatedFrameData getNextFrame(final EncapsulatedImageDataReader dataReader, final int currentFrameLength,
                                               final int firstFragmentOffset, final boolean isLastFrame, final ByteArrayOutputStream baos)
        throws IOException, DicomException {
        int totalNumberOfBytesReadOrSkipped = 0;
        int numberOfFragments = 0;

        // A known length stops once header plus payload totals reach it. With length 0 the loop
        // ends only by a break or a return.
        while (hasMoreToRead(currentFrameLength, totalNumberOfBytesReadOrSkipped)) {
            final DataHeader tFrameItem = readDataHeader(dataReader, baos);
            if (tFrameItem == null) {
                // Running out of data mid-frame returns the empty frame instead of throwing,
                // unlike skipNextFrame.
                return EncapsulatedFrameData.EMPTY_ENCAPSULATED_FRAME_DATA;
            }

            if (isFragmentItem(tFrameItem)) {
                numberOfFragments++;

                final byte[] fragmentBytes = readFragmentData(dataReader, fragmentLength(tFrameItem));
                if (fragmentBytes == null) {
                    return EncapsulatedFrameData.EMPTY_ENCAPSULATED_FRAME_DATA;
                }
                final int numberOfBytes = fragmentBytes.length;

                baos.write(fragmentBytes);

                mTotalNumberOfBytesReadOrSkipped += numberOfBytes;
                totalNumberOfBytesReadOrSkipped += (numberOfBytes + DataHeader.DATA_HEADER_LENGTH);

                if (currentFrameLength == 0) {
                    // Special case, if the frame offset does not have values and we have
                    // more than one frames, then we need to read until the next frame header if it is not
                    // the last frame. We have to do this otherwise the fragments will not be grouped
                    // correctly into frames, which can not be avoided. Here we pick the safe way to read
                    // the fragments one more time to make sure the fragments are correctly grouped.
                    //
                    if (mNumberOfFrames > 1) {
                        if (isLastFrame) {
                            // The last frame takes every fragment up to the delimiter; the loop also
                            // writes that header into baos without counting it as a fragment.
                            continue;
                        } else {
                            break;
                        }
                    }
                }
            } else if (!isSequenceDelimitationItem(tFrameItem)) {
                return EncapsulatedFrameData.EMPTY_ENCAPSULATED_FRAME_DATA;
            } else {
                break;
            }
        }

        // The buffer covers everything written to baos, including the table item when this call
        // read it; decoding skips that part through firstFragmentOffset.
        final ByteBuffer imageDataBuffer = ByteBuffer.wrap(baos.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
        return new DefaultEncapsulatedFrameData(imageDataBuffer, firstFragmentOffset, numberOfFragments);
    }

    private boolean isLastFrame() {
        return mCurrentFrame == (mNumberOfFrames - 1);
    }

    private static int fragmentLength(final DataHeader dataHeader) throws DicomException {
        // The header's length is unsigned 32-bit, but Java arrays need an int, so lengths above
        // Integer.MAX_VALUE are rejected.
        if (dataHeader.mLength < 0 || dataHeader.mLength > Integer.MAX_VALUE) {
            throw new DicomException("Invalid fragment length: " + dataHeader);
        }
        return (int) dataHeader.mLength;
    }

    private static byte[] readFragmentData(final EncapsulatedImageDataReader dataReader, final int length)
        throws IOException {
        // Reads in chunks of at most 64 KiB so a large declared length does not allocate one
        // buffer before any data exists. Returns null on a short read or end of data.
        final ByteArrayOutputStream data = new ByteArrayOutputStream(Math.min(length, READ_CHUNK_SIZE));
        int remaining = length;
        // A length of 0 still allocates an empty chunk, and readNextBytes then returns 0, so a
        // zero-length fragment reads as null.
        do {
            final ByteBuffer chunk = ByteBuffer.allocate(Math.min(remaining, READ_CHUNK_SIZE));
            final int bytesRead = dataReader.readNextBytes(chunk);
            if (bytesRead <= 0) {
                return null;
            }
            // Readers may leave the buffer position where they found it, so the count they
            // return, not the position, tells how much was read.
            data.write(chunk.array(), 0, bytesRead);
            remaining -= bytesRead;
        } while (remaining > 0);
        return data.toByteArray();
    }

    private boolean isBasicOffsetTableRead() {
        return mFrameOffsetBuffer != null;
    }

    boolean hasFrameOffsetValues() {
        return mFrameOffsetBuffer != null && mFrameOffsetBuffer.length > 0;
    }

    private static boolean hasMoreToRead(final int currentFrameLength, final int totalNumberOfBytesReadOrSkipped) {
        // A length of 0 or less means unknown, so reading goes on until a structural stop.
        return currentFrameLength <= 0 || currentFrameLength > totalNumberOfBytesReadOrSkipped;
    }

    private DataHeader readDataHeader(final EncapsulatedImageDataReader dataReader, final ByteArrayOutputStream baos)
        throws IOException {
        // The same buffer is reused for every header; rewinding it lets the full 8 bytes be read
        // again.
        mDataHeaderReadBuffer.rewind();
        final DataHeader dataHeader = DataHeader.read(dataReader, mDataHeaderReadBuffer);
        // Counts 8 bytes even when the read failed and null is returned.
        mTotalNumberOfBytesReadOrSkipped += DataHeader.DATA_HEADER_LENGTH;
        if (baos != null) {
            baos.write(mDataHeaderReadBuffer.array());
        }
        return dataHeader;
    }

    static boolean isFragmentItem(final DataHeader dataHeader) {
        return dataHeader.mGroup == DDict.getGroup(1186)
            && dataHeader.mElement == DDict.getElement(1186);
    }

    private static boolean isSequenceDelimitationItem(final DataHeader dataHeader) {
        return dataHeader.mGroup == DDict.getGroup(1188)
            && dataHeader.mElement == DDict.getElement(1188);
    }

    public static interface EncapsulatedFrameData {

        /**
         * Return the compressed frame data
         *
         * @return byte[]
         * @throws IOException  To indicate I/O error.
         * @throws DicomException if the image data does not meet the expected image data format.
         */
        byte[] getCompressedData() throws IOException, DicomException;

        /**
         * Return all binary data, which contains frame data and fragments data
         * headers. As well, it may contain the Basic Offset Table section
         * if we do not use frame offset values.
         *
         * @return byte[] or null if no data.
         */
        byte[] getAllBinaryData();

        /**
         * Return the size of the data, in bytes.
         *
         * @return int
         */
        int size();

        EncapsulatedFrameData EMPTY_ENCAPSULATED_FRAME_DATA = new EncapsulatedFrameData() {
            @Override
            public byte[] getCompressedData() throws IOException, DicomException {
                return null;
            }

            @Override
            public byte[] getAllBinaryData() {
                return null;
            }

            @Override
            public int size() {
                return 0;
            }
        };
    }

    static class DefaultEncapsulatedFrameData implements EncapsulatedFrameData {

        private final int mFirstFragmentPixelDataOffset;
        private final int mNumberOfFragments;
        private final ByteBuffer mDataStream;

        DefaultEncapsulatedFrameData(final ByteBuffer dataStream, final int firstFragmentPixelDataOffset,
                                     final int numberOfFragments) {
            mDataStream = dataStream;
            mFirstFragmentPixelDataOffset = firstFragmentPixelDataOffset;
            mNumberOfFragments = numberOfFragments;
        }

        @Override
        public byte[] getCompressedData() throws IOException, DicomException {
            final ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Starts after any table bytes and walks exactly the counted fragments; the trailing
            // delimiter, if present, is never read.
            mDataStream.position(mFirstFragmentPixelDataOffset);

            int totalBytesRead = 0;
            for (int counter = 0; counter < mNumberOfFragments; counter++) {
                final DataHeader tFrameItem = DataHeader.read(mDataStream);
                if (EncapsulatedImageStreamReader.isFragmentItem(tFrameItem)) {
                    if (tFrameItem.mLength < 0 || tFrameItem.mLength > mDataStream.remaining()) {
                        throw new DicomException("Invalid fragment length: " + tFrameItem);
                    }
                    final int numberOfBytes = (int) tFrameItem.mLength;
                    final byte[] readBuffer = new byte[numberOfBytes];
                    mDataStream.get(readBuffer);
                    totalBytesRead += (numberOfBytes + DataHeader.DATA_HEADER_LENGTH);
                    baos.write(readBuffer);
                } else {
                    throw new DicomException("Unexpected " + tFrameItem);
                }
            }
            return baos.toByteArray();
        }

        @Override
        public byte[] getAllBinaryData() {
            // Returns the whole backing array, including item headers, and not a copy.
            return mDataStream.array();
        }

        @Override
        public int size() {
            return mDataStream.limit();
        }


    }

    public static interface EncapsulatedImageDataReader {
        int readNextBytes(ByteBuffer readBuffer) throws IOException;

        int skipBytes(int numberOfBytes) throws IOException;
    }

    static class DataHeader {

        static final int DATA_HEADER_LENGTH = 8;

        int mGroup;
        int mElement;
        long mLength;

        private DataHeader() {
        }

        /**
         * Needs the 8 bytes fully read; any failure or end of data gives null rather than a partly
         * filled header.
         */
        static DataHeader read(final EncapsulatedImageDataReader dataReader, final ByteBuffer readBuffer)
            throws IOException {
            final DataHeader dataHeader = new DataHeader();
            readBuffer.order(ByteOrder.LITTLE_ENDIAN);

            final int numberOfBytes = dataReader.readNextBytes(readBuffer);
            if (numberOfBytes <= 0) {
                return null;
            }
            readBuffer.rewind();

            dataHeader.init(readBuffer);

            return dataHeader;
        }

        static DataHeader read(final ByteBuffer readBuffer) {
            final DataHeader dataHeader = new DataHeader();
            dataHeader.init(readBuffer);

            return dataHeader;
        }

        private void init(final ByteBuffer readBuffer) {
            // Masks keep group, element and length unsigned.
            mGroup = readBuffer.getShort() & 0xffff;
            mElement = readBuffer.getShort() & 0xffff;
            mLength = readBuffer.getInt() & 0xffffffffL;
        }

        @Override
        public String toString() {
            return "DataHeader - Group: " + mGroup + ", Element: " + mElement + ", length: " + mLength;
        }
    }
}
