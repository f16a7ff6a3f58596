/*
 * Upload step for dictations without audio: it provides no audio payload, and its cleanup and
 * failure steps handle only the metadata item keyed by the unique id.
 */
package com.syrobex.rwl.dictation.transfermanager;

import Notification.Notifier;

import com.syrobex.datamodels.worklist.WorklistAudioData;
import com.syrobex.worklist.integration.WorklistAuditSender;
import com.syrobex.worklistservice.lib.WorkflowServices1;
import com.syrobex.worklistservice.lib.WorkflowServices5;

import java.io.IOException;

public class NoAudioUploadRunnable extends AbstractUploadRunnable {

    NoAudioUploadRunnable(final String uniqueId, final String pacsUsername, final Notifier notifier, final TransferMetaData metaData,
            final TransferProcessListener listener, final DataStore metaDataStore,
            final WorkflowServices1 workflowServices1, final WorkflowServices5 workflowServices5,
            final WorklistAuditSender auditSender) {
        super(uniqueId, pacsUsername, metaData, listener,
                metaDataStore, workflowServices1, workflowServices5, notifier, auditSender);
    }

    @Override
    WorklistAudioData readAudioData() throws IOException {
        return null;
    }

    @Override
    void removeFiles() throws TransferException {
        try {
            getMetaDataStore().remove(getUniqueId());
        } catch (final IOException e) {
            final String error = "Unable to delete the metadata file for " + getUniqueId() + "."
                    + " Duplicates might be created on server side.";
            throw new TransferException(error, e);
        }
    }

    @Override
    void moveToFailureStore() throws TransferException {
        try {
            getMetaDataStore().moveToFailureStore(getUniqueId());
        } catch (final IOException e) {
            final String error = "Unable to move the metadata file to the failure store for " + getUniqueId();
            throw new TransferException(error, e);
        }
    }
}
