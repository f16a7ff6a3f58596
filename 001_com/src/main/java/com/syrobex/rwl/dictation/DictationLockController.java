/*
 * Contract for the per-item dictation lock lifecycle: start asynchronously or synchronously with a
 * returned lock status, transfer a report or a draft, park, cancel and finish. It also answers
 * queries about dictating, started, locked and failed-locking state.
 */
package com.syrobex.rwl.dictation;

import com.syrobex.datamodels.worklist.WorklistDraft;
import com.syrobex.worklist.workflow.DictationLockStatus;

public interface DictationLockController {

    void setIoFinishedListener(DictationIoFinishListener listener);

    boolean isDictating();

    boolean isStarted();

    boolean hasLockingAttemptFailed();

    boolean isLocked();

    DictationLockStatus startSynchronousDictation();

    void startDictation();

    void transitionToTransferring();

    void transitionToTransferringDraft();

    void cancel();

    void transitionToDone();

    LastError getLastError();

    void setParked(boolean parked);

    void transitionToLongTermParked();

    WorklistDraft getDraft();

    void resumedDraft();

    /**
     * Receives IO completion either with the draft that was produced or without one.
     */
    public interface DictationIoFinishListener {
        public void ioFinished(WorklistDraft draft);
        public void ioFinished();
    }
}
