package com.syrobex.worklistservice.lib.exception;

/**
 * Raised when an emergency impression cannot be added; names the lock owner when the order is
 * locked.
 */
public class EmergencyImpressionException extends WorkflowServiceException {
    public EmergencyImpressionException(String message) {
        super(message);
    }

    private String mLockOwner;

    public EmergencyImpressionException(String message, String lockOwner) {
        super(message);
        mLockOwner = lockOwner;
    }

    /**
     * The user that holds the dictation lock of the order, or blank when the order is not locked.
     */
    public String getLockOwner() {
        return mLockOwner;
    }
}
