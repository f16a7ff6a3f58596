package com.syrobex.lib.desktoputilities.audio;

import com.syrobex.tools.lib.concurrent.CallListener;

import javax.sound.sampled.AudioFormat;

/**
 * A do-nothing StreamerState: empty, never playing, recording or closed, with null audio and
 * scrub. As the placeholder of audio being downloaded, it keeps the downloaded MP3 audio once its
 * download listener is told of it, so a later request for the same audio needs no new download.
 */
public class NullStreamerState implements StreamerState {

    private volatile AudioBuffer mDownloadedMp3;

    private final CallListener<AudioBuffer> mDownloadProgressListener = new CallListener<AudioBuffer>() {
        @Override
        public void handleSuccess(final AudioBuffer downloadedMp3) {
            mDownloadedMp3 = downloadedMp3;
        }
    };

    /**
     * To be told of the outcome of the download of this placeholder's audio.
     */
    public CallListener<AudioBuffer> getDownloadProgressListener() {
        return mDownloadProgressListener;
    }

    public boolean isMp3DownloadComplete() {
        return mDownloadedMp3 != null;
    }

    /**
     * The downloaded audio, null until the download is complete.
     */
    public AudioBuffer getDownloadedMp3() {
        return mDownloadedMp3;
    }

    public void addListener(final StreamerStateListener listener) {
    }

    public void removeListener(final StreamerStateListener listener) {
    }

    /**
     * No listener is kept, so there is none to detach.
     */
    public void removeAllListeners() {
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
