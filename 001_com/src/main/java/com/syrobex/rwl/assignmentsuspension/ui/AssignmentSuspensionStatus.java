/*
 * Lists the two settled suspension states and three transitional ones; only the transitional
 * states carry the error reported when their request fails.
 */
package com.syrobex.rwl.assignmentsuspension.ui;

import static com.google.common.base.Preconditions.checkState;

public enum AssignmentSuspensionStatus {
    RESUMED,
    SUSPENDED,
    QUERYING(SuspensionTransitionError.ERROR_QUERYING),
    RESUMING(SuspensionTransitionError.ERROR_RESUMING),
    SUSPENDING(SuspensionTransitionError.ERROR_SUSPENDING),
    ;

    private final SuspensionTransitionError mTransitionError;

    private AssignmentSuspensionStatus() {
        this(null);
    }

    private AssignmentSuspensionStatus(SuspensionTransitionError transitionError) {
        mTransitionError = transitionError;
    }

    /**
     * Throws IllegalStateException for RESUMED or SUSPENDED, whose error field is null.
     */
    public SuspensionTransitionError getTransitionError() {
        checkState(isTransitional());
        return mTransitionError;
    }

    public boolean isTransitional() {
        return this == QUERYING || this == RESUMING || this == SUSPENDING;
    }
}
