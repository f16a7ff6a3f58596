/*
 * Stand-in for the speech recognition vendor's recognizer library (not served): a source of audio events.
 */
package com.mmodal.cds.interactive;

public interface IAudioEventSource {
    float getInputLevel();

    int getRecordingGain();

    void setRecordingGain(int gain);
}
