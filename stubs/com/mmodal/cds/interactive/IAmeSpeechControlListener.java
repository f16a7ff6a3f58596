/*
 * Stand-in for the speech recognition vendor's recognizer library (not served): told of the
 * voice commands the speech control runs.
 */
package com.mmodal.cds.interactive;

public interface IAmeSpeechControlListener {
    void commandExecuted(IAmeSpeechControl control, AsyncResult result);

    void commandFailed(IAmeSpeechControl control, AsyncResult result, String failureReason);

    void performCorrection(IAmeSpeechControl control, AsyncResult result);
}
