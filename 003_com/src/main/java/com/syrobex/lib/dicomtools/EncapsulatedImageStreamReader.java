package com.syrobex.lib.dicomtools;

import com.archimed.dicom.DDict;
import com.archimed.dicom.DicomException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class EncapsulatedImageStreamReader {

    private static class DataHeader {
        private int mGroup;
        private int mElement;
        private long mLength;

        private static DataHeader read(EncapsulatedImageDataReader dataReader, ByteBuffer buffer) throws IOException {
            DataHeader struct = new DataHeader();
            buffer.order(ByteOrder.LITTLE_ENDIAN);

            if (dataReader.readNextBytes(buffer) <= 0) {
                return null;
            }

            buffer.rewind();
            struct.init(buffer);

            return struct;
        }

        private static DataHeader read(ByteBuffer buffer) {
            DataHeader struct = new DataHeader();
            struct.init(buffer);
            return struct;
        }

        private void init(ByteBuffer buffer) {
            mGroup = buffer.getShort() & 0xFFFF;
            mElement = buffer.getShort() & 0xFFFF;
            mLength = buffer.getInt() & 0xFFFFFFFFL;
        }

        @Override
        public String toString() {
            return "DataHeader - Group: " + mGroup + ", Element: " + mElement + ", length: " + mLength;
        }
    }

    public interface EncapsulatedFrameData {

        EncapsulatedFrameData EMPTY_ENCAPSULATED_FRAME_DATA = new EncapsulatedFrameData() {

            @Override
            public int size() {
                return 0;
            }

            @Override
            public byte[] getCompressedData() throws IOException, DicomException {
                return null;
            }

            @Override
            public byte[] getAllBinaryData() {
                return null;
            }
        };

        int size();

        byte[] getCompressedData() throws IOException, DicomException;

        byte[] getAllBinaryData();
    }

    private static class DefaultEncapsulatedFrameData implements EncapsulatedFrameData {

        private final ByteBuffer mDataStream;
        private final int mFirstFragmentPixelDataOffset;
        private final int mNumberOfFragments;

        private DefaultEncapsulatedFrameData(ByteBuffer datastream, int firstFragmentPixelDataOffset,
                int numberOfFragments) {
            mDataStream = datastream;
            mFirstFragmentPixelDataOffset = firstFragmentPixelDataOffset;
            mNumberOfFragments = numberOfFragments;
        }

        @Override
        public byte[] getCompressedData() throws IOException, DicomException {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            // Initialize at the streamed offset
            mDataStream.position(mFirstFragmentPixelDataOffset);
            int fragmentOffset = 0;
            for (int i = 0; i < mNumberOfFragments; i++) {
                DataHeader dataHeader = DataHeader.read(mDataStream);

                if (!isFragmentItem(dataHeader)) {
                    throw new DicomException("Unexpected " + dataHeader);
                }

                final int fragmentLength = getItemLength(dataHeader);
                if (fragmentLength > mDataStream.remaining()) {
                    throw new DicomException("Item length exceeds frame data: " + dataHeader);
                }

                final byte[] fragmentPixelData = new byte[fragmentLength];

                mDataStream.get(fragmentPixelData);

                // Adding the length of the Data Header which is needed for the compressed data offsets
                fragmentOffset += (fragmentLength + 8);

                os.write(fragmentPixelData);
            }
            return os.toByteArray();
        }

        @Override
        public byte[] getAllBinaryData() {
            return mDataStream.array();
        }

        @Override
        public int size() {
            return mDataStream.limit();
        }
    }

    public interface EncapsulatedImageDataReader {
        int readNextBytes(ByteBuffer buffer) throws IOException;

        int skipBytes(int bytes) throws IOException;
    }

    private final EncapsulatedImageDataReader mDataReader;
    private final int mNumberOfFrames;
    private final ByteBuffer mDataHeaderReadBuffer = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN);
    private int[] mFrameOffsetBuffer = null;
    private int mCurrentFrame = 0;
    private int mTotalNumberOfBytesReadOrSkipped = 0;

    public EncapsulatedImageStreamReader(EncapsulatedImageDataReader reader, final int numberOfFrames)
            throws IOException {
        mDataReader = reader;
        mNumberOfFrames = numberOfFrames;
    }

    public int getTotalReadBytes() {
        return mTotalNumberOfBytesReadOrSkipped;
    }

    /**
     * Set position on a Frame. This method is used for extracting a specific frame in a multi frame image.
     *
     * @param frame
     *            zero-based frame index
     * @return false if the basic offset table could not be read, true otherwise
     */

    public boolean setPositionOnFrame(int frame) throws IOException, DicomException {
        int frameCounter = 0;

        while (frameCounter++ < frame) {

            // Read the basic offset table first if needed
            if (!isBasicOffsetTableRead()) {
                if (!readBasicOffsetTable(new ByteArrayOutputStream())) {
                    return false;
                }
            }

            if (hasFrameOffsetValues()) {
                // exit loop and finish skip process with the offset value
                break;
            }

            // No Offset on Basic Offset Table, the data need to be skipped for that frame
            final boolean lastFrame = isLastFrame();
            final int fragmentTotalLength = getFrameDataLength(mCurrentFrame++);

            skipNextFrame(mDataReader, fragmentTotalLength, lastFrame);
        }

        if (hasFrameOffsetValues()) {
            if (frame < 0 || frame >= mFrameOffsetBuffer.length) {
                throw new DicomException("Frame " + frame + " is not in the basic offset table");
            }
            int frameOffset = mFrameOffsetBuffer[frame];
            mDataReader.skipBytes(frameOffset);

            mCurrentFrame = frame;
        }
        return true;
    }

    /**
     * Return an Encapsulated Frame Buffer
     *
     * @return EncapsulatedFrameData
     *         An Object which encapsulate a frame, or null if all frames were read
     * @throws IOException
     * @throws DicomException
     */
    public EncapsulatedFrameData readNextFrame() throws IOException, DicomException {
        int basicOffsetTableFullLength = 0;
        EncapsulatedFrameData encapsulatedFrameData = null;
        if (mCurrentFrame < mNumberOfFrames) {

            ByteArrayOutputStream os = new ByteArrayOutputStream();

            if (!isBasicOffsetTableRead()) {
                // Read the Metadata
                if (!readBasicOffsetTable(os)) {
                    return EncapsulatedFrameData.EMPTY_ENCAPSULATED_FRAME_DATA;
                }
                // The BasicOffsetTable is read and the current OutputStream size is its size,
                // including its item header
                basicOffsetTableFullLength = os.size();
            }

            // Whether this is the last frame of the DataStream
            boolean lastFrame = isLastFrame();

            final int fragmentTotalLength = getFrameDataLength(mCurrentFrame++);
            encapsulatedFrameData = getNextFrame(mDataReader, fragmentTotalLength, basicOffsetTableFullLength,
                    lastFrame, os);
        }
        return encapsulatedFrameData;
    }

    boolean readBasicOffsetTable(ByteArrayOutputStream os) throws IOException, DicomException {
        // Reads Basic Offset Table
        DataHeader dataHeader = readDataHeader(mDataReader, os);
        if (dataHeader == null) { // There is no more to read, empty basic offset table
            return false;
        }

        if (!isFragmentItem(dataHeader)) {
            throw new DicomException("Expected BasicTableOffset but got: " + dataHeader);
        }

        // corner case, no length of offset table, it should be next frame meta data
        if (dataHeader.mLength != 0) {

            int basicOffsetTableLength = getItemLength(dataHeader);

            ByteBuffer basicOffsetTableBuffer = ByteBuffer.allocate(basicOffsetTableLength);

            if (mDataReader.readNextBytes(basicOffsetTableBuffer) <= 0) {
                return false;
            }

            os.write(basicOffsetTableBuffer.array());

            mTotalNumberOfBytesReadOrSkipped += basicOffsetTableLength;
            basicOffsetTableBuffer.rewind();
            basicOffsetTableBuffer.order(ByteOrder.LITTLE_ENDIAN);

            // each offset value is an unsigned 4 bytes int
            mFrameOffsetBuffer = new int[basicOffsetTableLength / 4];
            int frameOffsetArrayCount = 0;
            while (basicOffsetTableBuffer.remaining() >= 4) {
                long fragmentOffset = basicOffsetTableBuffer.getInt() & 0xFFFFFFFFL;
                // store frame offset index. Will be used when position needs to be set on a frame.
                mFrameOffsetBuffer[frameOffsetArrayCount++] = (int) fragmentOffset;
            }
        } else {
            mFrameOffsetBuffer = new int[0];
        }

        return true;
    }

    /**
     * Get a frame offset
     *
     * @param frameNumber
     *            a frame number
     * @return frame offset
     */
    int getFrameOffset(int frameNumber) {
        return mFrameOffsetBuffer[frameNumber];
    }

    /**
     * Get the data length for a specified frame in a multi frame compressed image.
     *
     * @param frameNumber
     * @return the data length for a frame.
     */
    private int getFrameDataLength(int frameNumber) {
        if (mFrameOffsetBuffer != null && frameNumber + 1 < mFrameOffsetBuffer.length) {
            int offset = mFrameOffsetBuffer[frameNumber];
            return mFrameOffsetBuffer[frameNumber + 1] - offset;
        } else {
            return 0;
        }
    }

    private int skipNextFrame(EncapsulatedImageDataReader dataReader, final int frameDuration,
            boolean lastFrame) throws IOException, DicomException {
        int fragmentBytesDone = 0;

        // A frame can have several DataFragment (encapsulated data)
        while (EncapsulatedImageStreamReader.hasMoreToRead(frameDuration, fragmentBytesDone)) {

            final DataHeader dataHeader = readDataHeader(dataReader, null);
            if (dataHeader == null) {
                throw new DicomException("Unexpected null encapsulated fragment.");
            }

            if (isFragmentItem(dataHeader)) { // PixelData header found
                int frameWholeLength = getItemLength(dataHeader);
                int readBytes = dataReader.skipBytes(frameWholeLength);
                if (readBytes == 0) {
                    return 0;
                }
                mTotalNumberOfBytesReadOrSkipped += frameWholeLength;
                fragmentBytesDone += dataHeader.mLength + 8;
            } else if (isSequenceDelimitationItem(dataHeader)) {
                // no more data to read; end of data
                break;
            } else {
                throw new DicomException("Unexpected encapsulated fragment header: " + dataHeader);
            }

            // for single frame the frame duration will be zero and the data length is 1 frame.
            // for multi frame the frame duration will greater than 1.
            // there is no sequence delimitation until the end of the pixel data
            if (frameDuration == 0 && mNumberOfFrames > 1) {
                if (lastFrame) {
                    // check its sequence delimiter.
                    DataHeader dh = readDataHeader(dataReader, null);
                    if (!(EncapsulatedImageStreamReader.isSequenceDelimitationItem(dh))) {
                        throw new DicomException("Expected SequenceDelimitationItem but found: " + dh);
                    }

                }
                break;
            }
        }

        return fragmentBytesDone;
    }

    private DataHeader readDataHeader(EncapsulatedImageDataReader source, ByteArrayOutputStream os)
            throws IOException {

        mDataHeaderReadBuffer.rewind();

        DataHeader dataHeader = DataHeader.read(source, mDataHeaderReadBuffer);
        mTotalNumberOfBytesReadOrSkipped += 8;

        if (os != null) {
            os.write(mDataHeaderReadBuffer.array());
        }

        return dataHeader;
    }

    private EncapsulatedFrameData getNextFrame(EncapsulatedImageDataReader dataReader, final int frameTotalLength,
            final int firstFragmentPixelDataOffset, boolean lastFrame, ByteArrayOutputStream os)
            throws IOException, DicomException {

        int numberOfFragments = 0;
        int fragmentBytesRead = 0;
        // A frame can have several DataFragment (encapsulated data)
        while (hasMoreToRead(frameTotalLength, fragmentBytesRead)) {
            DataHeader dataHeader = readDataHeader(dataReader, os);
            if (dataHeader == null) {
                return EncapsulatedFrameData.EMPTY_ENCAPSULATED_FRAME_DATA;
            }

            if (isFragmentItem(dataHeader)) { // PixelData header found
                numberOfFragments++;
                // lets copy data fragment into a ByteBuffer
                int fragmentLength = getItemLength(dataHeader);
                ByteBuffer fragmentDataBuffer = ByteBuffer.allocate(fragmentLength);

                if (dataReader.readNextBytes(fragmentDataBuffer) <= 0) {
                    return EncapsulatedFrameData.EMPTY_ENCAPSULATED_FRAME_DATA;
                }

                fragmentDataBuffer.rewind();
                os.write(fragmentDataBuffer.array());

                mTotalNumberOfBytesReadOrSkipped += fragmentLength;
                fragmentBytesRead += dataHeader.mLength + 8;
            } else if (isSequenceDelimitationItem(dataHeader)) {
                // no more data to read; end of data
                break;
            } else {
                return EncapsulatedFrameData.EMPTY_ENCAPSULATED_FRAME_DATA;
            }

            // for single frame the frame duration will be zero and the data length is 1 frame.
            // for multi frame the frame duration will greater than 1.
            // there is no sequence delimitation until the end of the pixel data
            if (frameTotalLength == 0 && mNumberOfFrames > 1 && !hasFrameOffsetValues()) {
                if (lastFrame) {
                    // check its sequence delimiter.
                    DataHeader dh = readDataHeader(dataReader, os);
                    if (!(isSequenceDelimitationItem(dh))) {
                        throw new DicomException("Expected SequenceDelimitationItem but found: " + dh);
                    }
                }
                break;
            }
        }

        ByteBuffer buffer = ByteBuffer.wrap(os.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);

        return new DefaultEncapsulatedFrameData(buffer, firstFragmentPixelDataOffset, numberOfFragments);
    }

    private boolean isLastFrame() {
        return mCurrentFrame == mNumberOfFrames - 1;
    }

    private boolean isBasicOffsetTableRead() {
        return mFrameOffsetBuffer != null;
    }

    boolean hasFrameOffsetValues() {
        return mFrameOffsetBuffer != null && mFrameOffsetBuffer.length > 0;
    }

    private static int getItemLength(DataHeader dataHeader) throws DicomException {
        if (dataHeader.mLength > Integer.MAX_VALUE) {
            throw new DicomException("Unsupported item length: " + dataHeader);
        }
        return (int) dataHeader.mLength;
    }

    private static boolean isFragmentItem(DataHeader dataHeader) {
        return dataHeader.mGroup == DDict.getGroup(1186) &&
                dataHeader.mElement == DDict.getElement(1186);
    }

    private static boolean isSequenceDelimitationItem(DataHeader dataHeader) {
        return dataHeader.mGroup == DDict.getGroup(1188) &&
                dataHeader.mElement == DDict.getElement(1188);
    }

    private static boolean hasMoreToRead(int totalFragmentsLength, int fragmentWrittenSize) {
        return totalFragmentsLength <= 0 || totalFragmentsLength > fragmentWrittenSize;
    }
}
