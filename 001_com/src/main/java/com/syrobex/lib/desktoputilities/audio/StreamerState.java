/*
 * Declares the operations on one streamer's audio state: format and copies of audio ranges,
 * record, play, scrub and park switches, position and length, listener registration, a lock
 * wrapper, clearing and closing, and a push/pop/canPop stack.
 */
package com.syrobex.lib.desktoputilities.audio;

import javax.sound.sampled.AudioFormat;

public interface StreamerState {

    AudioFormat getAudioFormat();

    byte[] getCopyOfAudio(long start, long end);

    void setRecord(boolean record);

    void setPlay(boolean play);

    boolean isPlaying();

    boolean isRecording();

    void setPosition(long millis);

    void setScrub(ScrubState scrub);

    ScrubState getScrub();

    void setPark(boolean park);

    boolean isParked();

    long getLength();

    boolean hasAudioContent();

    long getPosition();

    void addListener(StreamerStateListener listener);

    void removeListener(StreamerStateListener listener);

    /**
     * Detaches every listener, e.g. when the control showing this state leaves the screen.
     */
    void removeAllListeners();

    /**
     * Runs the runnable under the state's lock so that a compound read-then-write step, such as
     * checking the position before starting playback, stays together.
     */
    void invokeWithLock(Runnable runnable);

    void clear();

    void close();

    boolean isClosed();

    void push();

    void pop();

    boolean canPop();
}
