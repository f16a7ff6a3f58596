/*
 * Delegates to createDictationArchiveUploadRunnable, so restoreItems can restart stored dictation
 * archive items at the upload stage.
 */
package com.syrobex.rwl.dictation.transfermanager;

import com.syrobex.rwl.dictation.transfermanager.archivedata.DictationArchiveMetadata;

class DictationArchiveUploadRunnableFactory implements TransferRunnableFactory<DictationArchiveMetadata> {

    final AbstractTransferManager transferManager;

    DictationArchiveUploadRunnableFactory(AbstractTransferManager transferManager) {
        this.transferManager = transferManager;
    }

    @Override
    public Runnable create(String uniqueId, DictationArchiveMetadata metadata) {
        return transferManager.createDictationArchiveUploadRunnable(uniqueId, metadata);
    }
}
