/*
 * Stand-in for the speech recognition vendor's recognizer library (not served): the asynchronous speech recognizer.
 */
package com.mmodal.cds.interactive;

public interface IAsyncRecognizer {
    void addEmbeddedGrammarField(String name, boolean isActive, String grammar, float confidence);

    void addGrammarField(String name, boolean isActive, String grammar, float confidence);

    void addRecognizerListener(IRecognizerListener listener);

    void applyUserSettings(IUserSettings settings);

    void commitChanges();

    void configureWord(UserWord word);

    void endSession();

    int getRecognizerState();

    boolean isPaused();

    void pauseRecording();

    void resumeRecording();

    void setProperty(String name, String value);

    void startSession(String authorId);
}
