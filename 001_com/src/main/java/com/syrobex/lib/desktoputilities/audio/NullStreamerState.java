package com.syrobex.lib.desktoputilities.audio;

import javax.sound.sampled.AudioFormat;

/**
 * A do-nothing StreamerState: empty, never playing, recording or closed, with null audio and
 * scrub.
 */
public class NullStreamerState implements StreamerState {

    public void addListener(final StreamerStateListener listener) {
    }

    public void removeListener(final StreamerStateListener listener) {
    }

    public void clear() {
    }

    public AudioFormat getAudioFormat() {
        // A placeholder format: 1 Hz, 8-bit mono signed big-endian, so callers that need a format
        // still get one.
        return new AudioFormat(1.0f, 8, 1, true, true);
    }

    public byte[] getCopyOfAudio(final long start, final long length) {
        return null;
    }

    public long getLength() {
        return 0;
    }

    public long getPosition() {
        return 0;
    }

    public ScrubState getScrub() {
        return null;
    }

    /**
     * The runnable is never run.
     */
    public void invokeWithLock(final Runnable runnable) {
    }

    public boolean isParked() {
        return false;
    }

    public boolean isPlaying() {
        return false;
    }

    public boolean isRecording() {
        return false;
    }

    public void setPark(final boolean isPark) {
    }

    public void setPlay(final boolean isPlay) {
    }

    public void setPosition(final long position) {
    }

    public void setRecord(final boolean isRecord) {
    }

    public void setScrub(final ScrubState scrub) {
    }

    public void close() {

    }

    public boolean isClosed() {
        return false;
    }

    public boolean hasAudioContent() {
        return false;
    }

    public boolean canPop() {
        return false;
    }

    public void pop() {
    }

    public void push() {
    }

    public void clearPush() {
    }

}
