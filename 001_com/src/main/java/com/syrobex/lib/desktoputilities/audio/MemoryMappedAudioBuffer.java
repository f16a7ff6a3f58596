/*
 * Stores audio bytes in a row of equal-sized memory-mapped files named 1, 2, 3 and so on in a
 * restore directory, plus a 16-byte meta.dat holding the length and current position. Reads,
 * writes and position changes also update meta.dat, so a later instance on the same directory maps
 * the existing files in order and resumes at the saved length and position. Byte position p lives
 * in file p / mBufferSize at offset p % mBufferSize. The mapped ByteBuffers are shared and
 * repositioned on every access, which is why the accessors are synchronized.
 */
package com.syrobex.lib.desktoputilities.audio;

import com.google.common.collect.Lists;
import com.syrobex.lib.memory.MemoryMappedBuffer;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

import javax.sound.sampled.AudioFormat;

/**
 *  An audio buffer backed by a Memory Mapped File. This makes it POSSIBLE to create sound buffers
 *  whose size are greater than Integer.MAX_VALUE. It does this by splitting the buffer into multiple
 *  memory mapped files of a standard size (1 megabyte default). The audio buffers can also be written
 *  to a folder for restoring later and splitting the buffer across memory mapped files is trivial.
 *
 */
public class MemoryMappedAudioBuffer extends AbstractAudioBuffer {

    // meta data specs -------
    private static final int DATA_LENGTH_INDEX = 0;
    /**
     * Byte offset of the saved position in meta.dat; the length is a long at offset 0, so the two
     * longs fill the 16 bytes of META_DATA_SIZE.
     */
    private static final int DATA_POSITION_INDEX = 8;
    private static final int META_DATA_SIZE = 16;

    /**
     * One mebibyte per mapped file unless the caller passes another size.
     */
    private static final int DEFAULT_SIZE = 1024 * 1024;
    private final int mBufferSize;

    private final ArrayList<MemoryMappedBuffer> mBuffers = Lists.newArrayList();

    private final File mRestoreDirectory;

    private MemoryMappedBuffer mMetaData = null;

    public MemoryMappedAudioBuffer(AudioFormat audioFormat, String restoreDirectory)
            throws IOException {
        this(audioFormat, restoreDirectory, DEFAULT_SIZE);
    }

    public MemoryMappedAudioBuffer(AudioFormat audioFormat, String restoreDirectory,
            int bufferSize) throws IOException {
        super(audioFormat);
        mRestoreDirectory = new File(restoreDirectory);
        mBufferSize = bufferSize;
        setupRestoreDirectory();
    }

    @Override
    public synchronized void setPosition(long position) {
        super.setPosition(position);
        // Persisted so a restored buffer resumes at this position.
        mMetaData.getByteBuffer().putLong(DATA_POSITION_INDEX, position);
    }

    @Override
    public synchronized void copy(byte[] buffer, int offset, int length) {
        checkCopyLength(offset, length);

        // offset is a position in the audio, while bytes land in the target array from index 0.
        // Example with mBufferSize 1024, offset 1000, length 100: 24 bytes come from the end of
        // the first file, then position 1024 maps to the start of the second file for the other
        // 76.
        long position = offset;
        long left = length;

        int bufferOffset = 0;

        long bufferLength = getLength();
        while (position < bufferLength && left > 0) {
            ByteBuffer byteBuffer = getByteBuffer(position);
            // remaining() is what is left of the current file after getByteBuffer positioned it,
            // so one chunk never crosses a file boundary.
            int amountToGet = (int) Math.min(left, byteBuffer.remaining());
            byteBuffer.get(buffer, bufferOffset, amountToGet);
            position += amountToGet;
            left -= amountToGet;
            bufferOffset += amountToGet;
        }
    }

    @Override
    protected synchronized int readImpl() {
        if (getPosition() >= getLength()) {
            return -1;
        } else {
            long positionIndex = getPositionAndIncrement();
            mMetaData.getByteBuffer().putLong(DATA_POSITION_INDEX, positionIndex + 1);

            ByteBuffer buffer = getByteBuffer(positionIndex);

            // Masking to 0..255 makes a byte of 0xFF read as 255, keeping -1 free to mean end of
            // data.
            return 0xFF & buffer.get();
        }
    }

    @Override
    protected synchronized void writeImpl(int oneByte) throws IOException {
        ByteBuffer buffer = getOrCreateByteBuffer(getPositionAndIncrement());
        buffer.put((byte) oneByte);

        // The length becomes the position just past the written byte, and both are saved to
        // meta.dat.
        adjustLength();
    }

    @Override
    public synchronized void clear() {

        if (mMetaData != null) {
            super.clear();

            for (MemoryMappedBuffer buffer : mBuffers) {
                buffer.delete();
            }

            mBuffers.clear();

            mMetaData.delete();
            mMetaData = null;
            mRestoreDirectory.delete();

        }
    }

    private void restoreByteBuffers() throws IOException {
        // Probes names 1, 2 and so on; createByteBuffer maps each existing file and grows
        // mBuffers, so createFilename moves on to the next name, stopping at the first missing
        // one.
        File name = createFilename();
        while (name.exists()) {
            createByteBuffer();
            name = createFilename();
        }

        // Length and position come from meta.dat rather than from the file count, since the last
        // file may be only partly used.
        setLength(mMetaData.getByteBuffer().getLong(DATA_LENGTH_INDEX));
        setPosition(mMetaData.getByteBuffer().getLong(DATA_POSITION_INDEX));
    }

    private void adjustLength() {
        long position = getPosition();
        setLength(position);
        mMetaData.getByteBuffer().putLong(DATA_POSITION_INDEX, position);
        mMetaData.getByteBuffer().putLong(DATA_LENGTH_INDEX, getLength());
    }

    private ByteBuffer getByteBuffer(long position) {
        // Example: with mBufferSize 1024, position 2500 is list index 2 at offset 452.
        int index = (int) (position / mBufferSize);
        return getByteBuffer(index, position);
    }

    private ByteBuffer getByteBuffer(int index, long position) {
        ByteBuffer buffer = mBuffers.get(index).getByteBuffer();
        int positionInBytesBuffer = (int) (position % mBufferSize);
        // Moves the shared buffer's position, so the caller must use the returned buffer before
        // any other access repositions it.
        buffer.position(positionInBytesBuffer);
        return buffer;
    }

    private ByteBuffer createByteBuffer() throws IOException {
        // After clear the meta data is gone, so the next write rebuilds the directory and meta
        // data, which also maps the first file.
        if (mMetaData == null) {
            setupRestoreDirectory();
            return getByteBuffer(0, 0);
        }

        MemoryMappedBuffer newFile = new MemoryMappedBuffer(
                createFilename(), FileChannel.MapMode.READ_WRITE, mBufferSize, false);
        ByteBuffer buffer = newFile.getByteBuffer();
        buffer.position(0);
        buffer.limit(buffer.capacity());

        mBuffers.add(newFile);
        return buffer;
    }

    private ByteBuffer getOrCreateByteBuffer(long position) throws IOException {
        final int index = (int) (position / mBufferSize);

        // A new file is mapped only when the position lies past every mapped file; its buffer
        // comes back at position 0, the offset of its first byte.
        if (index >= mBuffers.size()) {
            return createByteBuffer();
        } else {
            return getByteBuffer(index, position);
        }
    }

    private File createFilename() {
        // Names start at 1, one more than the files mapped so far, which is both the next file to
        // create and the next one to probe on restore.
        return new File(mRestoreDirectory, Integer.toString(mBuffers.size() + 1));
    }

    private void setupRestoreDirectory() throws IOException {
        // Whether the directory already existed decides between restoring saved data and starting
        // with one empty file.
        boolean mMappingExists = mRestoreDirectory.exists();

        if (!mMappingExists) {
            mRestoreDirectory.mkdirs();
        }

        // meta.dat is mapped before any audio file, because both restoreByteBuffers and
        // adjustLength read or write it.
        mMetaData = new MemoryMappedBuffer(
                new File(mRestoreDirectory, "meta.dat"), FileChannel.MapMode.READ_WRITE, META_DATA_SIZE, false);

        if (mMappingExists) {
            restoreByteBuffers();
        } else {
            createByteBuffer();
            adjustLength();
        }
    }
}
