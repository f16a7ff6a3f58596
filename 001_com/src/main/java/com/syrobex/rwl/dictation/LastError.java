package com.syrobex.rwl.dictation;

/**
 * The last error of a dictation lock attempt: either a lock error with its owner and state,
 * or an error described only by a message.
 */
public final class LastError {
    public final String mLockOwner;
    public final String mLockState;
    public final String mUnknownErrorString;
    /**
     * Set by the constructor chosen: lock errors carry owner and state, others carry only the
     * message.
     */
    private final boolean mIsLockError;

    /**
     * Either argument may be blank; the warning message then falls back to generic wording.
     */
    public LastError(String lockOwner, String lockState) {
        mIsLockError = true;
        mLockOwner = lockOwner;
        mLockState = lockState;
        mUnknownErrorString = null;
    }

    /**
     * The owner and state are null here, so callers must check isLockError first.
     */
    public LastError(String unknownErrorString) {
        mIsLockError = false;
        mLockOwner = null;
        mLockState = null;
        mUnknownErrorString = unknownErrorString;
    }

    public boolean isLockError() {
        return mIsLockError;
    }
}
