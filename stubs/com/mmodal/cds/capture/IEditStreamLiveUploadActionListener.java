/*
 * Stand-in for the speech recognition vendor's capture library (not served): told of a live
 * upload's progress and of the draft text the server sends back.
 */
package com.mmodal.cds.capture;

public interface IEditStreamLiveUploadActionListener extends IActionListener {
    void draftAvailable(IEditStreamLiveUploadAction live, String text);

    void jobReady(IEditStreamLiveUploadAction live, String transactionId);

    void waitingForDraft(IEditStreamLiveUploadAction live);
}
