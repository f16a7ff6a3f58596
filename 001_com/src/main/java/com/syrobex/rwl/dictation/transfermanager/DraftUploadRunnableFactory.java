/*
 * Delegates to createDraftUploadRunnable, so restoreItems can rebuild draft upload tasks from
 * metadata loaded from the draft metadata store.
 */
package com.syrobex.rwl.dictation.transfermanager;

import com.syrobex.rwl.dictation.transfermanager.archivedata.DraftMetaData;

class DraftUploadRunnableFactory implements TransferRunnableFactory<DraftMetaData> {

    final AbstractTransferManager transferManager;

    DraftUploadRunnableFactory(AbstractTransferManager transferManager) {
        this.transferManager = transferManager;
    }

    @Override
    public Runnable create(String uniqueId, DraftMetaData metaData) {
        return transferManager.createDraftUploadRunnable(uniqueId, metaData);
    }
}
