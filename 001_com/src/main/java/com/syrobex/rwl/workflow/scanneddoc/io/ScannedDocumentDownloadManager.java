package com.syrobex.rwl.workflow.scanneddoc.io;

import com.syrobex.datamodels.scanneddocument.ScannedFileInfo;
import com.syrobex.rwl.workflow.scanneddoc.ScannedDoc;

/**
 * Executes and manages scanned document download tasks.
 *
 */
public interface ScannedDocumentDownloadManager {

    /**
     * Start downloading a {@link ScannedFileInfo} into a {@link ScannedDoc}.
     *
     * @param fileInfo the {@link ScannedFileInfo} to download
     * @param callback the {@link ScannedDocumentDownloadManagerCallback} to be called
     */
    void startDownloadingDocument(ScannedFileInfo fileInfo, ScannedDocumentDownloadManagerCallback callback);

    /**
     * Cancel all currently managed tasks.
     */
    void cancelAllTasks();

    /**
     * Cancel all tasks and dispose of the download manager.
     */
    void dispose();

    /** The callback for scanned document downloads. */
    interface ScannedDocumentDownloadManagerCallback {

        /**
         * Call for a successful scanned document download.
         *
         * @param scannedDoc the {@link ScannedDoc}
         */
        void downloadSuccessful(ScannedDoc scannedDoc);

        /**
         * Call for an error during the scanned document download.
         *
         * @param scannedDoc the {@link ScannedDoc}
         */
        void errorOccured(ScannedDoc scannedDoc);

        /**
         * Called once the download has ended, whatever its outcome.
         */
        void handleFinally();

        /**
         * Called when the download was cancelled.
         */
        void handleCancelled();
    }
}
