/*
 * Callback for lock manager state changes and for IO completion, with or without a draft.
 */
package com.syrobex.rwl.dictation;

import com.syrobex.datamodels.worklist.WorklistDraft;

public interface DictationLockListener {
    void stateChanged(DictationLockManager.LockState newState);
    void ioFinished(WorklistDraft draft);
    void ioFinished();
}
