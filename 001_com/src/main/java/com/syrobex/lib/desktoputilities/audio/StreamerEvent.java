/*
 * Immutable snapshot of one streamer change: the kind of change, the play and record flags, and
 * the length and position at that moment. Each EventType carries the name of the
 * StreamerStateListener method meant to receive it, and getMethodName exposes that name through
 * Dispatchable.
 */
package com.syrobex.lib.desktoputilities.audio;

public class StreamerEvent implements Dispatchable {

    private final EventType mEventType;
    private final boolean mPlaying;
    private final boolean mRecording;
    private final long mPosition;
    private final long mLength;

    /**
     * Length comes before position in this parameter list, the reverse of the field order, so
     * callers must pass them in this order.
     */
    public StreamerEvent(final EventType eventType, final boolean playing, final boolean recording, final long length,
                         final long position) {
        super();
        mEventType = eventType;
        mPlaying = playing;
        mRecording = recording;
        mLength = length;
        mPosition = position;
    }

    @Override
    public String getMethodName() {
        return mEventType.getMethodName();
    }

    public long getLength() {
        return mLength;
    }

    public long getPosition() {
        return mPosition;
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    public boolean isRecording() {
        return mRecording;
    }

    public EventType getEventType() {
        return mEventType;
    }

    public enum EventType {
        RECORD_STATE("recordStateChanged"), PLAY_STATE("playStateChanged"), POSITION_CHANGED("positionChanged"), STREAM_BUFFER_CHANGED(
            "streamBufferChanged");

        private final String mMethodName;

        private EventType(final String methodName) {
            mMethodName = methodName;
        }

        public String getMethodName() {
            return mMethodName;
        }
    }
}
