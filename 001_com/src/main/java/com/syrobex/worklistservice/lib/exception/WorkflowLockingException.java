package com.syrobex.worklistservice.lib.exception;

/**
 * Raised when a workflow item is locked by another user; carries the owner and the lock state.
 */
public class WorkflowLockingException extends WorkflowServiceException {
    public WorkflowLockingException(String message) {
        super(message);
    }

    private String mLockOwnerName;
    private String mLockState;

    public WorkflowLockingException(String message, String lockOwnerName, String lockState) {
        super(message);
        mLockOwnerName = lockOwnerName;
        mLockState = lockState;
    }

    /**
     * The name of the user that holds the lock; may be blank.
     */
    public String getLockOwnerName() {
        return mLockOwnerName;
    }

    /**
     * The lock type held, such as "dictate-locked"; may be null.
     */
    public String getLockState() {
        return mLockState;
    }
}
