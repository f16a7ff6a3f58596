package com.syrobex.worklist.workflow;

/**
 * Outcome of a dictation lock attempt. Which fields are set depends on the status type: SUCCESS
 * sets none, FAILURE sets owner and status, ERROR sets only the error message.
 */
public class DictationLockStatus {
    private final String mOtherErrorMessage;
    private final String mLockOwner;
    private final String mLockStatus;
    private final DictationLockStatus.StatusType mStatusType;
    
    /**
     * Creates a successful status object.
     */
    public DictationLockStatus() {
        this(StatusType.SUCCESS, null, null, null);
    }
    
    /**
     * @param errorMessage message of the unknown error that made lock acquisition fail
     * (<code>{@link StatusType#ERROR}</code>).  Cannot be null (will throw null pointer exception).
     */
    public DictationLockStatus(String errorMessage) {
    	// The null check runs after delegation because this() must come first, so a null message
    	// throws before the object is returned.
    	this(StatusType.ERROR, null, null, errorMessage);
    	if (errorMessage == null) {
    		throw new NullPointerException("errorMessage cannot be null.");
    	}
        
    }
    
    /**
     * @param lockOwner who owns dictation lock.
     * Cannot be null (will throw null pointer exception).
     * @param lockStatus lock status.
     * Cannot be null (will throw null pointer exception).
     */
    public DictationLockStatus(String lockOwner, String lockStatus) {
        // Both arguments are checked after delegation, owner first, so a null owner is reported
        // even when the status is also null.
        this(StatusType.FAILURE, lockOwner, lockStatus, null);
        if (lockOwner == null) {
    		throw new NullPointerException("lockOwner cannot be null.");
    	}
        if (lockStatus == null) {
    		throw new NullPointerException("lockStatus cannot be null.");
    	}
        
    }
    
    /**
     * Stores values unchecked; the public constructors enforce which fields are non-null for each
     * status type.
     */
    private DictationLockStatus(DictationLockStatus.StatusType statusType,
            String lockOwner, String lockStatus, String otherErrorMessage) {
        mOtherErrorMessage = otherErrorMessage;
        mLockOwner = lockOwner;
        mLockStatus = lockStatus;
        mStatusType = statusType;
    }
    
    /**
     * Null unless the status type is FAILURE.
     */
    public String getLockOwner() {
        return mLockOwner;
    }
    
    public String getLockStatus() {
        return mLockStatus;
    }
    
    /**
     * Null unless the status type is ERROR.
     */
    public String getOtherErrorMessage() {
        return mOtherErrorMessage;
    }
    
    public DictationLockStatus.StatusType getStatusType() {
        return mStatusType;
    }
    
    /**
     * True only for SUCCESS; both ERROR and FAILURE count as unsuccessful.
     */
    public boolean isSuccess() {
        return mStatusType == StatusType.SUCCESS;
    }

    public static enum StatusType {
        /**
         * This type of failure means some unknown error occurred while acquiring the lock.
         * The error message is available from <code>getOtherErrorMessage()</code>.
         */
        ERROR,
        
        /**
         * Lock acquisition is successful.
         */
        SUCCESS,
        
        /**
         * This type of failure means lock acquisition was unsuccessful.  The lock owner and
         * lock status are available.
         */
        FAILURE;
    }
}
