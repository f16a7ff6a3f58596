/*
 * Stand-in for the speech recognition vendor's capture library (not served): records and plays the audio of a capture job.
 */
package com.mmodal.cds.capture;

public interface ICaptureRecorder {
    void addRecorderListener(ICaptureRecorderListener listener);

    void concludeRecording();

    com.mmodal.cds.interactive.IAudioEventSource getAudioEventSource();

    int getCurrentPos();

    void setCurrentPos(int position);

    int getMaxPos();

    int getState();

    void setRecordingIndicators(boolean beep, boolean flash);

    void setRecordingSoundLength(int lengthMs);

    void setUseCompression(boolean compress);

    void startPlayback(float speed);

    void stopPlayback();

    void startRecording(int recordingType);

    void stopRecording();

    enum RecordingType {
        OVERWRITE, TRUNCATE;

        public int intValue() {
            return ordinal();
        }
    }

    enum RecorderState {
        PLAYING, RECORDING;

        public int intValue() {
            return ordinal();
        }
    }
}
