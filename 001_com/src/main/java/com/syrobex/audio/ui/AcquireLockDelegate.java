package com.syrobex.audio.ui;

import com.syrobex.worklist.workflow.DictationLockStatus;

/**
 * Acquires the dictation lock of the order an audio panel belongs to.
 */
public interface AcquireLockDelegate {
    DictationLockStatus acquireLock();
}
