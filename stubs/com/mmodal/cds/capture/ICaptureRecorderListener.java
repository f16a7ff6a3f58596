/*
 * Stand-in for the speech recognition vendor's capture library (not served): told of the recorder's events.
 */
package com.mmodal.cds.capture;

public interface ICaptureRecorderListener {
    void audioAvailable(IRecorderEventData eventData);

    void audioCanceled(int errorCode, String errorMessage);

    void audioFinalized(IRecorderEventData eventData);

    void audioInitialized();

    void audioResumed(IRecorderEventData eventData);
}
