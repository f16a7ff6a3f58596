/*
 * Delegates to createDictationArchiveConversionRunnable, so restoreItems can restart archive items
 * found in the WAV archive store at the conversion stage.
 */
package com.syrobex.rwl.dictation.transfermanager;

import com.syrobex.rwl.dictation.transfermanager.archivedata.DictationArchiveMetadata;

class DictationArchiveConversionRunnableFactory implements TransferRunnableFactory<DictationArchiveMetadata> {

    final AbstractTransferManager transferManager;

    DictationArchiveConversionRunnableFactory(AbstractTransferManager transferManager) {
        this.transferManager = transferManager;
    }

    @Override
    public Runnable create(String uniqueId, DictationArchiveMetadata metadata) {
        return transferManager.createDictationArchiveConversionRunnable(uniqueId, metadata);
    }
}
