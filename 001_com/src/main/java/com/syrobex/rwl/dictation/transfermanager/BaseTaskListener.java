/*
 * Shared listener behaviour for one queue stage. Cancellations and dictation-state requests are
 * forwarded to the owning AbstractTransferManager, together with this stage's error map.
 */
package com.syrobex.rwl.dictation.transfermanager;

import com.google.common.base.Preconditions;

import java.util.List;
import java.util.Map;

abstract class BaseTaskListener<T> implements TransferProcessListener<T> {

    private final Map mErrorMap;

    final AbstractTransferManager transferManager;

    public BaseTaskListener(AbstractTransferManager transferManager, Map errorMap) {
        this.transferManager = transferManager;
        mErrorMap = Preconditions.checkNotNull(errorMap);
    }

    /**
     * A non-fatal cancel records the reason under uniqueId in this stage's map, where
     * restoreErrorItems looks for retries; a fatal cancel is only signalled.
     */
    @Override
    public void taskCancelled(String uniqueId, List workflowItemIds, String cancelReason, boolean isFatal) {
        transferManager.uploadCancelled(uniqueId, workflowItemIds, cancelReason, mErrorMap, isFatal);
    }

    @Override
    public void ensureDictationStateExists(List workflowItemIds, boolean isAddendum, boolean isLinked, boolean isDraft) {
        transferManager.signalEnsureDictationStateExists(workflowItemIds, isAddendum, isLinked, isDraft);
    }
}
