/*
 * Runnable that PacsUploadWorker.startUpload hands to SwingUtilities.invokeAndWait, so the
 * progress dialog and its WorkerController are built on the Swing event thread. It writes the
 * controller into a shared array that the waiting thread reads once invokeAndWait returns.
 */
package Viewer.KeyImage;

import GuiUtilities.Worker.WorkerController;

import Viewer.Gui.Mainframe.BaseViewerFrame;

final class ControllerCreationTask implements Runnable {
    /**
     * Out-parameter filled at index 0, so the caller must pass an array of at least one element.
     */
    final WorkerController[] controllers;
    final BaseViewerFrame mainFrame;
    final DicomUploadClient uploadClient;
    final CompletionCallback completionCallback;

    ControllerCreationTask(WorkerController[] controllers, BaseViewerFrame mainFrame, DicomUploadClient uploadClient, CompletionCallback completionCallback) {
        this.controllers = controllers;
        this.mainFrame = mainFrame;
        this.uploadClient = uploadClient;
        this.completionCallback = completionCallback;
    }

    @Override
    public void run() {
        controllers[0] = PacsUploadWorker.startUploadWithDialog(mainFrame, uploadClient, completionCallback);
    }

}
