package com.syrobex.worklistservice.lib.exception;

/**
 * Raised when the report is locked by another user and cannot be signed.
 */
public class SignatureLockedException extends SigningServiceException {
    public SignatureLockedException(String message) {
        super(message);
    }

    private String mLockOwner;

    public SignatureLockedException(String message, String lockOwner) {
        super(message);
        mLockOwner = lockOwner;
    }

    public String getlockOwner() {
        return mLockOwner;
    }
}
