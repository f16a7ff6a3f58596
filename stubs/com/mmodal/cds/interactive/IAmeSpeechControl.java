/*
 * Stand-in for the speech recognition vendor's recognizer library (not served): the speech control that feeds the recognizer.
 */
package com.mmodal.cds.interactive;

import com.mmodal.anymodaleditctrl2.ICdsEditorCtrl;

public interface IAmeSpeechControl {
    void addListener(IAmeSpeechControlListener listener);

    void removeListener(IAmeSpeechControlListener listener);

    void connect(IAsyncRecognizer recognizer, ICdsEditorCtrl editor);

    void disconnect();

    void finalizeDocument();

    void initializeDocument(String externalId);
}
