/*
 * Starts a download for every scanned file of every document in the group model and routes each
 * result to the controller. One DownloadProgressUpdater is created per start call and shared by
 * all file callbacks, so progress counts across the whole group; its callback forwards each
 * progress value to the controller. A callback is built per file and bound to the file's owning
 * document model. Cancelling goes straight to the download manager.
 */
package com.syrobex.rwl.workflow.scanneddoc.ui;

import GuiUtilities.Event.EventQueueUtilities;

import com.syrobex.datamodels.scanneddocument.ScannedFileInfo;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.workflow.scanneddoc.ScannedDoc;
import com.syrobex.rwl.workflow.scanneddoc.io.ScannedDocumentDownloadManager;
import com.syrobex.rwl.workflow.scanneddoc.io.ScannedDocumentDownloadManager.ScannedDocumentDownloadManagerCallback;
import com.syrobex.rwl.workflow.scanneddoc.model.ScannedDocumentGroupModel;
import com.syrobex.rwl.workflow.scanneddoc.model.ScannedDocumentModel;
import com.syrobex.rwl.workflow.scanneddoc.ui.ScannedDocViewerImpl.DownloadProgressUpdater;
import com.syrobex.rwl.workflow.scanneddoc.ui.ScannedDocViewerImpl.DownloadProgressUpdaterCallback;

import java.util.List;

public class ScannedDocDownloader {

    final ScannedDocController mController;
    private final ScannedDocumentGroupModel mDocumentGroupModel;
    private final ScannedDocumentDownloadManager mDownloadManager;

    public ScannedDocDownloader(ScannedDocumentGroupModel documentGroupModel, ScannedDocController controller,
            ScannedDocumentDownloadManager downloadManager) {
        mController = controller;
        mDocumentGroupModel = documentGroupModel;
        mDownloadManager = downloadManager;
    }

    public void startDownloadingDocuments() {
        List<ScannedDocumentModel> scannedDocuments = mDocumentGroupModel.getDocumentModels();
        // Shared by every file callback below, so each success advances one group-wide counter
        // rather than a per-document one.
        DownloadProgressUpdater progressUpdater = new DownloadProgressUpdater(createDownloadProgressUpdaterCallback(),
                mDocumentGroupModel);
        for (ScannedDocumentModel documentModel: scannedDocuments) {
            for (ScannedFileInfo documentInfo: documentModel.getDocumentInfo().getScannedFileInfoList()) {
                // A fresh callback per file captures that file's document model, so the controller
                // can attach the downloaded doc to the right document.
                ScannedDocumentDownloadManagerCallback callback = createDownloadCallback(documentModel, progressUpdater);
                mDownloadManager.startDownloadingDocument(documentInfo, callback);
            }
        }
    }

    public void cancelDownloadTasks() {
        mDownloadManager.cancelAllTasks();
    }

    private ScannedDocumentDownloadManagerCallback createDownloadCallback(final ScannedDocumentModel documentModel,
            final DownloadProgressUpdater progressUpdater) {
        return new ScannedDocumentDownloadManagerCallback() {
            @Override
            public void downloadSuccessful(ScannedDoc doc) {
                EventQueueUtilities.ensureEventDispatcherThread();
                mController.handleNewScannedDoc(doc, documentModel);
                // Progress advances only on success; the error path below does not call this.
                progressUpdater.incrementProgress();
            }

            @Override
            public void handleFinally() {
                //do nothing
            }

            @Override
            public void handleCancelled() {
                // Cancellation clears the shared updater, so a restarted download counts again
                // from the start.
                progressUpdater.reset();
            }

            @Override
            public void errorOccured(ScannedDoc doc) {
                // A failed doc is still handed to the controller with its document model, but
                // progress is not incremented for it.
                DebugUtilities.printError("Error downloading scanned document: " + doc);
                mController.handleNewScannedDoc(doc, documentModel);
            }
        };
    }

    private DownloadProgressUpdaterCallback createDownloadProgressUpdaterCallback() {
        return new DownloadProgressUpdaterCallback() {
            @Override
            public void setDownloadProgressValue(int progressValue) {
                // Forwards progress values from the shared updater to the controller.
                mController.setDownloadProgressValue(progressValue);
            }
        };
    }
}
