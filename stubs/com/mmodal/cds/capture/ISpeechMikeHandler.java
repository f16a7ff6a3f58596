/*
 * Stand-in for the speech recognition vendor's capture library (not served): the handler of a dictation microphone.
 */
package com.mmodal.cds.capture;

public interface ISpeechMikeHandler {
    void addDeviceListener(IDeviceListener listener);

    void setEnabled(boolean enabled);

    void setEnabled(boolean enabled, int button);

    void setRecordingType(int recordingType);

    void updateStatus();
}
