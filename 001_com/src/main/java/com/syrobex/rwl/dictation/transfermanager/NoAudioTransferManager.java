/*
 * Transfer manager for dictations without audio. It connects AbstractTransferManager to a
 * NoAudioSoundStoreManager built from the worklist data service's notifier, PACS identifier and
 * username. Conversion goes through DefaultConversionRunnable. Upload goes through a
 * NoAudioUploadRunnable that works only on the transfer metadata store. Every archive and draft
 * runnable factory throws UnsupportedOperationException.
 */
package com.syrobex.rwl.dictation.transfermanager;

import com.google.common.annotations.VisibleForTesting;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.dictation.transfermanager.archivedata.DictationArchiveMetadata;
import com.syrobex.rwl.dictation.transfermanager.archivedata.DraftMetaData;
import com.syrobex.worklist.integration.WorklistAuditSender;

import java.io.IOException;
import java.util.List;

/**
 * This is a TransferManager which doesn't have any audio element.
 */
public class NoAudioTransferManager extends AbstractTransferManager {

    /**
     * Lets a caller choose the store folder; the public constructor passes null instead.
     */
    @VisibleForTesting
    NoAudioTransferManager(final WorklistDataService worklistDataService, final WorklistAuditSender auditSender,
            final String storeFolder) {
        super(worklistDataService, auditSender,
                new NoAudioSoundStoreManager(
                        worklistDataService.getNotifier(),
                        worklistDataService.getPacsIdentifier(),
                        worklistDataService.getUser().getUsername(),
                        storeFolder
                        ));
    }

    public NoAudioTransferManager(final WorklistDataService worklistDataService, final WorklistAuditSender auditSender) {
        this(worklistDataService, auditSender, null);
    }

    @Override
    Runnable createAudioConversionRunnable(final String uniqueId,
            final TransferMetaData metaData) {
        // No audio is converted; DefaultConversionRunnable receives only the id, the metadata and
        // the audio conversion listener.
        return new DefaultConversionRunnable(
                uniqueId, metaData, createAudioConversionListener());
    }

    @Override
    Runnable createAudioUploadRunnable(final String uniqueId,
            final TransferMetaData metaData) {
        // The upload runnable gets the transfer metadata store as its only store, both for removal
        // and for failure moves.
        return new NoAudioUploadRunnable(uniqueId, getWorklistDataService().getUser().getUsername(),
                getWorklistDataService().getNotifier(), metaData, createAudioUploadListener(),
                getStoreManager().getTransferMetadataStore(), getWorkflowServices1(),
                getWorkflowServices5(), getAuditSender());
    }

    @Override
    Runnable createDictationArchiveConversionRunnable(String uniqueId,
            DictationArchiveMetadata metaData) {
        throw new UnsupportedOperationException();
    }

    @Override
    Runnable createDraftUploadRunnable(String uniqueId, DraftMetaData metaData) {
        throw new UnsupportedOperationException();
    }

    @Override
    Runnable createDictationArchiveUploadRunnable(
            final String uniqueId,
            final DictationArchiveMetadata metaData) {

        throw new UnsupportedOperationException();
    }

    @Override
    Runnable createDictationArchiveCreationRunnable(final String uniqueId,
            final DictationArchiveMetadata metaData) {

        throw new UnsupportedOperationException();
    }

    @Override
    List getAudioConversionItems() throws IOException {
        return getStoreManager().getTransferMetadataStore().getItems();
    }

}
