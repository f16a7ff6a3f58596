/*
 * Uploads a dictation whose audio has already been converted to MP3 and supplies the MP3-specific
 * overrides of AbstractUploadRunnable. The MP3 is looked up in its own store by the runnable's
 * unique id and read whole into memory as the upload payload. Cleanup removes the MP3 together
 * with the metadata item, and the failure path moves both to their failure stores.
 */
package com.syrobex.rwl.dictation.transfermanager;

import Notification.Notifier;

import com.google.common.io.Files;
import com.syrobex.datamodels.worklist.WorklistAudioData;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.worklist.integration.WorklistAuditSender;
import com.syrobex.worklistservice.lib.WorkflowServices1;
import com.syrobex.worklistservice.lib.WorkflowServices5;

import java.io.IOException;

public class Mp3UploadRunnable extends AbstractUploadRunnable {

    /**
     * Store holding the converted MP3 under the same unique id as the metadata item.
     */
    private DataStore mMp3SoundStore;

    Mp3UploadRunnable(final String uniqueId, final String pacsUsername, final Notifier notifier, final TransferMetaData metaData,
            final TransferProcessListener listener, final DataStore metaDataStore, final DataStore mp3SoundStore,
            final WorkflowServices1 workflowServices1, final WorkflowServices5 workflowServices5,
            final WorklistAuditSender auditSender) {

        super(uniqueId, pacsUsername, metaData, listener,
                metaDataStore, workflowServices1, workflowServices5, notifier, auditSender);

        mMp3SoundStore = mp3SoundStore;
    }

    @Override
    WorklistAudioData readAudioData() throws IOException {
        return new WorklistAudioData("audio/mp3", Files.toByteArray(getMp3Item().getFile()));
    }

    private DiskStoreItem getMp3Item() throws IOException {
        return mMp3SoundStore.getItem(getUniqueId());
    }

    @Override
    void removeFiles() throws TransferException {
        DiskStoreItem mp3File;
        try {
            mp3File = getMp3Item();
        } catch (final IOException e) {
            final String error = "Unable to delete the MP3 file for " + getUniqueId() + "."
                    + " Duplicates may occur.";
            throw new TransferException(error, e);
        }

        DebugManager.getDefault().printTrace("Removing MP3 file " + mp3File.getFile().getAbsolutePath());

        try {
            mMp3SoundStore.remove(mp3File.getUniqueIdentifier());
        } catch (final IOException e) {
            final String error = "Unable to delete the MP3 file " + mp3File.getFile().getAbsolutePath()
                    + " for " + getUniqueId() + "."
                    + " Duplicates may occur.";
            throw new TransferException(error, e);
        } finally {
            removeFromMetaDataStore();
        }
    }

    @Override
    void moveToFailureStore() throws TransferException {
        try {
            mMp3SoundStore.moveToFailureStore(getUniqueId());
            getMetaDataStore().moveToFailureStore(getUniqueId());
        } catch (final IOException e) {
            throw new TransferException("Unable to move " + getUniqueId() + " to the failure store.", e);
        }
    }

    private void removeFromMetaDataStore() {
        try {
            getMetaDataStore().remove(getUniqueId());
        } catch (final IOException e) {
            DebugManager.getDefault().printException("Unable to remove meta data file " + getUniqueId() + "."
                    + " Will need some cleanup.", e);
        }
    }
}
