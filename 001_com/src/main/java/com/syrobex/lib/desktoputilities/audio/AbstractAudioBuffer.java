/*
 * Base for in-memory audio buffers that tracks a read/write position and a data length shared by
 * both directions. Subclasses supply byte storage through readImpl and writeImpl. Those hooks are
 * reached through the single InputStream and OutputStream this class returns, so reading and
 * writing move the same position. Positions set from outside are snapped down to a frame boundary
 * and must lie within the current length.
 */
package com.syrobex.lib.desktoputilities.audio;

import com.google.common.base.Preconditions;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicLong;

import javax.sound.sampled.AudioFormat;

public abstract class AbstractAudioBuffer implements AudioBuffer {

    private final AudioFormat mFormat;
    private final InputStreamImpl mInputStream;
    private final OutputStreamImpl mOutputStream;

    /**
     * Position and length are atomics so the final getters can read them without taking the
     * buffer's monitor.
     */
    private AtomicLong mPosition = new AtomicLong(0L);
    private AtomicLong mDataLength = new AtomicLong(0L);

    public AbstractAudioBuffer(AudioFormat audioFormat) {
        super();
        mInputStream = new InputStreamImpl();
        mOutputStream = new OutputStreamImpl();
        mFormat = audioFormat;
    }

    @Override
    public final AudioFormat getAudioFormat() {
        return mFormat;
    }

    /*
     * Ensures that the position is in a valid alignment. The alignment is evaluated based on the positionTemp and the
     * audio format of this buffer.
     */
    @Override
    public synchronized void setPosition(long position) {
        mPosition.set(validatePosition(position));
    }

    @Override
    public final long getPosition() {
        return mPosition.get();
    }

    @Override
    public final long getLength() {
        return mDataLength.get();
    }

    protected abstract int readImpl() throws IOException;

    protected abstract void writeImpl(int b) throws IOException;

    /**
     * Length only grows here: setLength(5) after a length of 10 keeps 10. Only clear resets it.
     */
    protected final void setLength(long length) {
        long mLength = mDataLength.get();
        mDataLength.set(Math.max(length, mLength));
    }

    /**
     * Returns the old position and advances it by one byte, unlike setPosition, which is
     * frame-aligned. Per-byte reads and writes can therefore leave the position mid-frame.
     */
    protected final long getPositionAndIncrement() {
        return mPosition.getAndIncrement();
    }

    protected final void checkCopyLength(int start, int length) {
        // Only the upper bound is checked. For example, start 8 with length 4 needs a length of at
        // least 12.
        Preconditions.checkArgument(start + length <= getLength(), "Trying to copy more audio data than is available.");
    }

    /**
     * Snaps down to a whole frame, then bounds-checks. With a frame size of 4, position 10 becomes
     * 8, and -5 becomes -4, which then throws. A position equal to the length is allowed, which
     * places it at the end of the data.
     */
    private long validatePosition(long positionTemp) {

        // Ensure that the position index starts at a valid frame.
        positionTemp -= positionTemp % mFormat.getFrameSize();

        // Ensure that the position is reasonable.
        long mLength = mDataLength.get();
        if (positionTemp < 0 || positionTemp > mLength) {
            throw new ArrayIndexOutOfBoundsException("positionTemp value (" + positionTemp
                    + ") exceeds the size of the buffer (" + mLength + ").");
        }
        return positionTemp;
    }

    @Override
    public final InputStream getInputStream() {
        return mInputStream;
    }

    @Override
    public final OutputStream getOutputStream() {
        return mOutputStream;
    }

    /**
     * Both stream views delegate each single byte to the subclass hooks. They share this buffer's
     * position, so interleaving reads and writes moves one cursor.
     */
    private class InputStreamImpl extends InputStream {
        @Override
        public int read() throws IOException {
            return readImpl();
        }
    }

    private class OutputStreamImpl extends OutputStream {
        @Override
        public void write(int b) throws IOException {
            writeImpl(b);
        }
    }

    @Override
    public synchronized void clear() {
        // Resets position and length together. Subclasses that hold storage override this to drop
        // their bytes as well.
        mPosition.set(0L);
        mDataLength.set(0L);
    }

}
