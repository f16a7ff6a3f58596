package com.syrobex.rwl.dictation.transfermanager;

import com.google.common.annotations.VisibleForTesting;

public class DefaultConversionRunnable implements Runnable {

    private final String mUniqueId;
    private final TransferProcessListener mConversionListener;
    private final BasicMetaDataProvider mMetaData;

    public DefaultConversionRunnable(String uniqueId, BasicMetaDataProvider data, TransferProcessListener conversionListener) {
        mUniqueId = uniqueId;
        mConversionListener = conversionListener;
        mMetaData = data;
    }

    @Override
    public void run() {
        doRun();
    }

    /*
     * Does no conversion: reports the task as started, makes sure the dictation state exists,
     * then reports the task as completed with the metadata.
     */
    @VisibleForTesting
    void doRun() {
        // Listeners see the start, then the dictation state check, then completion, in that order,
        // all on the calling thread.
        mConversionListener.taskStarted(mUniqueId, mMetaData.getBasicMetaData().getAllWorkflowItemIds());
        mConversionListener.ensureDictationStateExists(mMetaData.getBasicMetaData().getAllWorkflowItemIds(), mMetaData.getBasicMetaData()
                .isAddendum(), mMetaData.getBasicMetaData().isLinked(), false);
        mConversionListener.taskCompleted(mUniqueId, mMetaData);
    }
}
