/*
 * Upload completion callback that clears the log upload feature's running flag, so updateMenuState
 * can enable the upload item again.
 */
package MelvaVo;

class UploadCompletionListener implements UploadCallback {
    final LogUploadFeature logUploadModel;
    final LogUploadFrameExtender extender;

    UploadCompletionListener(LogUploadFrameExtender logUploadFrameExtension,
                             LogUploadFeature logUploadModel) {
        extender = logUploadFrameExtension;
        this.logUploadModel = logUploadModel;
    }

    public void onComplete() {
        logUploadModel.setRunning(false);
    }
}
