/*
 * Delegates to createReportUploadRunnable, which builds a ReportUploadRunnable directly, when
 * restoring signed reports.
 */
package com.syrobex.rwl.dictation.transfermanager;

class ReportUploadRunnableFactory implements TransferRunnableFactory<ReportMetaData> {

    final AbstractTransferManager transferManager;

    ReportUploadRunnableFactory(AbstractTransferManager transferManager) {
        this.transferManager = transferManager;
    }

    @Override
    public Runnable create(String uniqueId, ReportMetaData metaData) {
        return transferManager.createReportUploadRunnable(uniqueId, metaData);
    }
}
