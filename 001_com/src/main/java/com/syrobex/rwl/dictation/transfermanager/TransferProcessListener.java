package com.syrobex.rwl.dictation.transfermanager;

import java.util.List;

/**
 * Callbacks for the life of one transfer task, keyed by the task's uuid.
 */
public interface TransferProcessListener<T>
{

    void taskStarted(String uuid, List<String> allWorkflowItemIds);

    void ensureDictationStateExists(List<String> allWorkflowItemIds, boolean isAddendum, boolean isLinked, boolean isDraft);

    void taskCompleted(String uuid, T source);

    /**
     * moveToFailure is true when the item has already been moved to the failure store and will not
     * be retried.
     */
    void taskCancelled(String uuid, List<String> allWorkflowItemIds, String reason, boolean moveToFailure);
}
