/*
 * A listener that runs when the key-image upload ends. Only when the upload client reports success
 * does it submit the case metadata through TeachingCaseController.submitCase, keeping the blocking
 * mode of the original save. A failed upload submits nothing.
 */
package Viewer.TeachingFile;

import Viewer.KeyImage.DicomUploadClient;
import Viewer.KeyImage.UploadCompletionListener;

class UploadCompletionCallback implements UploadCompletionListener {
    final DicomUploadClient client;
    final TeachingCaseSession caseModel;
    final boolean blocking;
    final TeachingCaseController controller;

    UploadCompletionCallback(TeachingCaseController j1, DicomUploadClient client, TeachingCaseSession u1, boolean z) {
        controller = j1;
        this.client = client;
        caseModel = u1;
        blocking = z;
    }

    @Override
    public void onUploadComplete() {
        if (client.isSuccessful()) {
            controller.submitCase(caseModel.getTeachingCase(), blocking);
        }
    }
}
