package com.syrobex.worklist.workflow;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;

/**
 * This interface is how the worklist is notified of issues with locking.
 */
public interface WorklistLockingErrorHandler {
    /**
     * NULL_INSTANCE ignores all locking errors.
     */
    WorklistLockingErrorHandler NULL_INSTANCE = new NullWorklistLockingErrorHandler();
    
    /**
     * @param reason lock status message telling why the dictation lock could not be acquired.
     */
    public void lockError(String reason, UniversalWorkflowItemId id);
    
    /**
     * @param reason message of the unknown error that occurred while locking.
     */
    public void unknownLockingError(String reason, UniversalWorkflowItemId id);
}
