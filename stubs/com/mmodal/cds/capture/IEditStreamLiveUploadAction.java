/*
 * Stand-in for the speech recognition vendor's capture library (not served): uploads the audio
 * to the speech server while it is recorded, and brings back the draft text.
 */
package com.mmodal.cds.capture;

public interface IEditStreamLiveUploadAction extends IAction {
    void addActionListener(IActionListener listener);

    void removeActionListener(IActionListener listener);

    boolean checkServer(int attempts, int timeout, String path);

    void enableCdsRedirect(boolean enable);

    String getExternalId();

    String prepareSession(String externalId, String authorId);

    void setDraftTimeout(int timeout);

    void setJobDefinition(ICaptureJob job);

    void setupComplete();
}
