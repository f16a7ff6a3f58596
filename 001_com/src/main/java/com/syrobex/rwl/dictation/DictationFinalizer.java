/*
 * Drives a TransferManager that delivers finished dictations, signatures and drafts, and keeps it
 * recovering in the background. initialize runs, on a pooled thread and in this order, a cleanup
 * of the manager's stores, a reload of its transfer queues and the scheduling of a daemon timer
 * task. That task immediately and then every five minutes asks the manager to restore items that
 * failed. The finish, sign and draft methods forward straight to the manager and let its IO, space
 * and file access exceptions reach the caller. shutdown stops the timer before giving the manager
 * 30 seconds to wind down.
 */
package com.syrobex.rwl.dictation;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.desktoputilities.audio.AudioBytes;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.rwl.dictation.transfermanager.FileAccessException;
import com.syrobex.rwl.dictation.transfermanager.OutOfSpaceException;
import com.syrobex.rwl.dictation.transfermanager.Supplier;
import com.syrobex.rwl.dictation.transfermanager.TransferListener;
import com.syrobex.rwl.dictation.transfermanager.TransferManager;
import com.syrobex.tools.lib.concurrent.CallableUtilities;

import java.io.IOException;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeoutException;

public class DictationFinalizer {
    final TransferManager mTransferManager;
    /**
     * A daemon timer, so the retry task does not keep the JVM alive by itself.
     */
    private final Timer mTimer;

    /**
     * Handed to the manager's shutdown; shutdown declares TimeoutException for when that wait is
     * exceeded.
     */
    private static final int SHUTDOWN_WAIT_TIMEOUT_MS = 30000;
    /**
     * 5 * 60 * 1000 = 300000 ms, five minutes between retries of failed transfers.
     */
    private static final int TRANSFER_RETRY_FREQUENCY = 5*60*1000;

    public DictationFinalizer(TransferManager transferManager) {
        mTransferManager = transferManager;
        mTimer = new Timer(true);
    }

    public void initialize() {
        // The caller returns at once; the three steps run sequentially on one pooled thread, so
        // the queues are reloaded only after the cleanup has finished and the timer starts only
        // after the reload.
        CallableUtilities.getUnderlyingThreadCache().execute(new Runnable() {
            @Override
            public void run() {
                cleanTransferManager();
                restoreDictations();
                scheduleUpdateTask();
            }
        });
    }

    final void restoreDictations() {
        try {
            // A read failure is only logged; initialization still goes on to schedule the retry
            // task.
            mTransferManager.updateTransferQueues();
        } catch (IOException ioe) {
            handleUpdateTransferQueuesException("Reading error occured", ioe);
        }
    }

    private static void handleUpdateTransferQueuesException(String reason, Exception e) {
        DebugManager.getDefault().printException(reason + " while restoring unsent dictation."
                + "We might have some unsent dictations "
                + "until the dictation system is restarted.",
                e);
    }

    final void cleanTransferManager() {
        DebugManager.getDefault().printTrace("Cleaning the transfer manager stores");
        try {
            // Cleanup failure is logged and does not stop the restore that follows.
            mTransferManager.cleanStores();
        } catch (IOException ioe) {
            DebugManager.getDefault()
                    .printException("Unable to clean the stores. We might have some old temporary files on disk.", ioe);
        }
    }

    final void scheduleUpdateTask() {
        // Initial delay 0 runs the first restore as soon as it is scheduled, then repeats every
        // 300000 ms; a trace is written only when at least one item was restored.
        mTimer.schedule(
                new TimerTask() {
                    @Override
                    public void run() {
                        int count = mTransferManager.restoreErrorItems();
                        if (count > 0) {
                            DebugManager.getDefault().printTrace("DictationFinalizer: Restored " + count + " items");
                        }
                    }
                },
                0,
                TRANSFER_RETRY_FREQUENCY);
    }

    public void finishDictation(UniversalWorkflowItemId universalItemId,
            DictationSaveData.BytesDictationSaveData saveData,
            boolean isUrgent,
            boolean isProjectAEnabled) throws IOException, OutOfSpaceException, FileAccessException {

        // The audio payload is unwrapped from the save data and cast to AudioBytes before being
        // sent.
        mTransferManager.sendReportWithAudioBytes(universalItemId, (AudioBytes) saveData.getAudioData().get(), isUrgent,
                isProjectAEnabled);
    }

    public void finishDictation(UniversalWorkflowItemId universalItemId, boolean isUrgent,
            boolean isProjectAEnabled) throws IOException, OutOfSpaceException, FileAccessException {
        // Passes only the item id and flags, with no audio or report content.
        mTransferManager.finishDictation(universalItemId, isUrgent, isProjectAEnabled);
    }

    public void finishDictation(UniversalWorkflowItemId universalItemId,
            DictationSaveData.FileDictationSaveData saveData, boolean isUrgent,
            boolean isProjectAEnabled) throws IOException, OutOfSpaceException, FileAccessException {

        // Sends the saved audio file together with the report content.
        mTransferManager.sendReportWithAudioFile(universalItemId, saveData.getAudioData(), saveData.getReportContent(),
                isUrgent, isProjectAEnabled);
    }

    public void finishSigning(UniversalWorkflowItemId universalItemId,
            ReportContent reportContent, boolean isUrgent, String providerIdWhoSigned,
            boolean isProjectAEnabled) throws IOException, OutOfSpaceException, FileAccessException {

        mTransferManager.sign(universalItemId, reportContent, isUrgent, providerIdWhoSigned, isProjectAEnabled);
    }

    public void finishSavingDraft(UniversalWorkflowItemId universalItemId, boolean isUrgent,
            Supplier supplier, boolean isProjectAEnabled)
            throws IOException, OutOfSpaceException, FileAccessException {

        mTransferManager.saveDraft(universalItemId, isUrgent, supplier, isProjectAEnabled);
    }

    public Map getPendingItems() {
        return mTransferManager.getPendingItems();
    }

    public void setTransferListener(TransferListener listener) {
        mTransferManager.setTransferListener(listener);
    }

    public void shutdown() throws TimeoutException {
        // The timer is cancelled first so no new restore run starts while the manager shuts down;
        // Timer.cancel does not interrupt a run already in progress.
        mTimer.cancel();
        mTransferManager.shutdown(SHUTDOWN_WAIT_TIMEOUT_MS);
    }

    public boolean supportsBatchSending() {
        return mTransferManager.supportsBatchSending();
    }
}
