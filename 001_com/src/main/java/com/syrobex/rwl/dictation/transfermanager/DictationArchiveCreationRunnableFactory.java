/*
 * Delegates to createDictationArchiveCreationRunnable, so restoreItems can restart archive items
 * found in the MP3 archive store at the creation stage.
 */
package com.syrobex.rwl.dictation.transfermanager;

import com.syrobex.rwl.dictation.transfermanager.archivedata.DictationArchiveMetadata;

class DictationArchiveCreationRunnableFactory implements TransferRunnableFactory<DictationArchiveMetadata> {

    final AbstractTransferManager transferManager;

    DictationArchiveCreationRunnableFactory(AbstractTransferManager transferManager) {
        this.transferManager = transferManager;
    }

    @Override
    public Runnable create(String uniqueId, DictationArchiveMetadata metadata) {
        return transferManager.createDictationArchiveCreationRunnable(uniqueId, metadata);
    }
}
