/*
 * Do-nothing locking error handler exposed as WorklistLockingErrorHandler.NULL_INSTANCE,
 * discarding lock errors and unknown locking errors with their reasons.
 */
package com.syrobex.worklist.workflow;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;

final class NullWorklistLockingErrorHandler implements WorklistLockingErrorHandler {
    @Override
    public void unknownLockingError(String reason, UniversalWorkflowItemId id) {
        // noop
    }

    @Override
    public void lockError(String reason, UniversalWorkflowItemId id) {
        // noop
    }
}
