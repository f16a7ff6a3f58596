/*
 * Immutable pairing of an audio format with its raw bytes that rejects nulls at construction.
 */
package com.syrobex.lib.desktoputilities.audio;

import javax.sound.sampled.AudioFormat;

public class AudioBytes {

    private final AudioFormat mAudioFormat;
    private final byte[] mAudioBytes;

    public AudioBytes(AudioFormat audioFormat, byte[] audioBytes) {
        mAudioBytes = audioBytes;
        mAudioFormat = audioFormat;
        checkNulls();
    }

    /**
     * The bytes are checked before the format, so if both are null, the message names the bytes.
     */
    private void checkNulls() {
        if (mAudioBytes == null) {
            throw new NullPointerException("Audio bytes cannot be null");
        } else if (mAudioFormat == null) {
            throw new NullPointerException("Audio format cannot be null");
        }
    }

    public AudioFormat getAudioFormat() {
        return mAudioFormat;
    }

    public byte[] getAudioBytes() {
        // Returns the array held since construction, not a copy, so callers share and can change
        // its contents.
        return mAudioBytes;
    }

}
