/*
 * Stand-in for the speech recognition vendor's recognizer library (not served): told of the recognizer's events.
 */
package com.mmodal.cds.interactive;

public interface IRecognizerListener {
    void configurationError(IAsyncRecognizer recognizer, String errorMessage);

    void connectionStateChanged(IAsyncRecognizer recognizer);

    void recognizerStateChanged(IAsyncRecognizer recognizer, int previousState, int currentState);

    void resultFinalized(IAsyncRecognizer recognizer, AsyncResult finalResult);
}
