/*
 * Lets the manager's restore code rebuild an audio upload task from a stored unique id and
 * metadata by delegating to createAudioUploadRunnable.
 */
package com.syrobex.rwl.dictation.transfermanager;

class AudioUploadRunnableFactory implements TransferRunnableFactory<TransferMetaData> {

    final AbstractTransferManager transferManager;

    AudioUploadRunnableFactory(AbstractTransferManager transferManager) {
        this.transferManager = transferManager;
    }

    @Override
    public Runnable create(String uniqueId, TransferMetaData metaData) {
        return transferManager.createAudioUploadRunnable(uniqueId, metaData);
    }
}
