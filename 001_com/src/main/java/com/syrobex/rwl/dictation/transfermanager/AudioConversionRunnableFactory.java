/*
 * Adapts the manager's createAudioConversionRunnable to TransferRunnableFactory, so restoreItems
 * can rebuild conversion tasks for items loaded from a store.
 */
package com.syrobex.rwl.dictation.transfermanager;

class AudioConversionRunnableFactory implements TransferRunnableFactory<TransferMetaData> {

    final AbstractTransferManager transferManager;

    AudioConversionRunnableFactory(AbstractTransferManager transferManager) {
        this.transferManager = transferManager;
    }

    @Override
    public Runnable create(String uniqueId, TransferMetaData metaData) {
        return transferManager.createAudioConversionRunnable(uniqueId, metaData);
    }
}
