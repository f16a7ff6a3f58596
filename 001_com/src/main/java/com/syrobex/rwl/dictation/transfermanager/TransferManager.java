package com.syrobex.rwl.dictation.transfermanager;

import com.google.common.base.Optional;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.lib.desktoputilities.audio.AudioBytes;
import com.syrobex.rwl.dictation.ReportContent;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeoutException;

/**
 * Manages the transfer of dictation audio, drafts and reports to the workflow service.
 *
 */
public interface TransferManager {

    /**
     * Finishes a dictation: this will initiate a file transfer and then delete the store entry and the audio file.
     */
    void finishDictation(UniversalWorkflowItemId id, boolean addendum, boolean linked) throws IOException, OutOfSpaceException, FileAccessException;

    /**
     * Sends a report, optionally with an audio file, and optionally the report content.
     * Queue based implementation.
     */
    void sendReportWithAudioFile(UniversalWorkflowItemId id,
                                 Optional<File> fileToUpload,
                                 Optional<ReportContent> reportContent,
                                 boolean addendum,
                                 boolean linked) throws IOException, OutOfSpaceException, FileAccessException;

    /**
     * Sends a report with the given audio bytes.
     * Queue based implementation.
     */
    @Deprecated
    void sendReportWithAudioBytes(UniversalWorkflowItemId id,
                                  AudioBytes audioBytes,
                                  boolean addendum,
                                  boolean linked) throws IOException, OutOfSpaceException, FileAccessException;

    /**
     * Saves a draft whose content is provided by the given supplier.
     */
    void saveDraft(UniversalWorkflowItemId id,
                   boolean addendum,
                   Supplier contentSupplier,
                   boolean linked) throws IOException, OutOfSpaceException, FileAccessException;

    /**
     * Sends the given report to the signing web service associated with the UniversalWorkflowItemId.
     * Queue based implementation.
     */
    void sign(final UniversalWorkflowItemId id,
            final ReportContent reportContent,
            final boolean addendum,
            final String organizationCode,
            boolean linked

            ) throws IOException, OutOfSpaceException, FileAccessException;

    /**
     * Iterate through stored items and add them to appropriate upload queues
     */
    int updateTransferQueues() throws IOException;

    /**
     * Moves the items of the failure stores back so that they are transferred again, and returns
     * how many items were restored.
     */
    int restoreErrorItems();

    /**
     * Clear entries from the audio, reporting and draft stores.
     */
    void cleanStores() throws IOException;

    /**
     * Set a listener that will get informed when a transfer has occurred.
     */
    void setTransferListener(TransferListener transferListener);

    /**
     * Tells whether the items can be sent in batch.
     */
    boolean supportsBatchSending();

    /**
     * Returns the workflow items still waiting to be transferred, each with an associated string.
     */
    Map<WorkflowItemId, String> getPendingItems();

    /**
     * Starts the transfer processing.
     */
    void start();

    /**
     * Stops processing and throws TimeoutException if it does not finish within the timeout.
     */
    void shutdown(int timeout) throws TimeoutException;
}
