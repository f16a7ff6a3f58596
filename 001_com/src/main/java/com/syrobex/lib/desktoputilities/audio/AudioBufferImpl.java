/*
 * Byte-array audio buffer that grows on write. The array is resized with 20% headroom, so capacity
 * can exceed getLength, and only bytes below the length are readable.
 */
package com.syrobex.lib.desktoputilities.audio;

import java.util.Arrays;

import javax.sound.sampled.AudioFormat;

public class AudioBufferImpl extends AbstractAudioBuffer {

    private byte[] mBytes = new byte[0];

    public AudioBufferImpl(AudioFormat audioFormat) {
        super(audioFormat);
    }

    @Override
    public synchronized void copy(byte[] buffer, int start, int length) {
        checkCopyLength(start, length);
        // Copies from offset start of the stored data into offset 0 of the caller's array,
        // independent of the current position.
        System.arraycopy(mBytes, start, buffer, 0, length);
    }

    @Override
    protected synchronized int readImpl() {
        if (getPosition() >= getLength()) {
            return -1;
        }
        // Masks to 0–255 so byte values are never mistaken for the -1 end-of-data result.
        return 0xff & mBytes[(int) getPositionAndIncrement()];
    }

    private synchronized void checkSize(int size) {
        long positionTemp = getPosition();
        if (positionTemp + size > mBytes.length) {
            resize(positionTemp + size);
        }
    }

    private synchronized void resize(long requiredSize) {
        // Adds 20% headroom: a required size of 100 becomes an array of 120, so most following
        // writes need no copy.
        requiredSize += (long) (requiredSize * 0.2);
        mBytes = Arrays.copyOf(mBytes, (int) requiredSize);

    }

    @Override
    protected synchronized void writeImpl(int b) {
        checkSize(1);
        mBytes[(int) getPositionAndIncrement()] = (byte) b;
        // Length follows the write position. Overwriting earlier bytes after setPosition leaves
        // the length as it was.
        setLength(getPosition());
    }

    @Override
    public synchronized void clear() {
        super.clear();
        mBytes = new byte[0];
    }
}
