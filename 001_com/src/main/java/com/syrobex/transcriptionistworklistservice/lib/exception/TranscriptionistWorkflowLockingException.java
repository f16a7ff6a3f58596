package com.syrobex.transcriptionistworklistservice.lib.exception;

/**
 * Raised when a dictation is locked by another user; carries the owner and the lock type.
 */
public class TranscriptionistWorkflowLockingException extends TranscriptionistWorkflowException {
    public TranscriptionistWorkflowLockingException(String message) {
        super(message);
    }

    private String mLockOwner;
    private String mLockType;

    public TranscriptionistWorkflowLockingException(String message, String lockOwner, String lockType) {
        super(message);
        mLockOwner = lockOwner;
        mLockType = lockType;
    }

    /**
     * The user that holds the lock; may be blank.
     */
    public String getLockOwner() {
        return mLockOwner;
    }

    /**
     * The state name of the lock, such as TRANSCRIBING; may be blank.
     */
    public String getLockType() {
        return mLockType;
    }
}
