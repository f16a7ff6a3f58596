/*
 * Declares control over a capture recorder: input gain, playback at a given speed, recording of a
 * RecordingType with or without voice commands, position and length queries, input level, and
 * wiping all audio. Failures are reported as CaptureRecorderException, which is unchecked, so the
 * throws clauses do not force callers to catch it.
 */
package com.syrobex.rwl.integration.multimethodreporting.mmodal.audio;

import com.mmodal.cds.capture.ICaptureRecorder.RecordingType;

public interface CaptureRecorder {
    public void setAudioGain(float gain) throws CaptureRecorderException;
    public float getAudioGain() throws CaptureRecorderException;
    public void startPlayback(float speed) throws CaptureRecorderException;
    public void stopPlayback() throws CaptureRecorderException;
    public boolean isPlaying() throws CaptureRecorderException;
    public void startRecording(RecordingType recordingType, boolean voiceCommands) throws CaptureRecorderException;
    public void stopRecording(boolean discardAudio) throws CaptureRecorderException;
    public boolean isRecordingTask() throws CaptureRecorderException;
    /**
     * getInputLevel and getLength return boxed values, so implementations are free to return null;
     * callers that unbox them should check first.
     */
    public Float getInputLevel() throws CaptureRecorderException;
    public void setCurrentPosition(long position) throws CaptureRecorderException;
    public long getPosition() throws CaptureRecorderException;
    public Long getLength() throws CaptureRecorderException;
    public void wipeAllAudio() throws CaptureRecorderException;
}
