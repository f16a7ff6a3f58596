/*
 * Names the three ways suspending, resuming or querying a worklist assignment can fail; each
 * carries a fixed log message, and the constructor rejects a null one.
 */
package com.syrobex.rwl.assignmentsuspension.ui;

import com.google.common.base.Preconditions;

public enum SuspensionTransitionError {

    ERROR_QUERYING("Unable to query worklist assignment status"),

    ERROR_RESUMING("Failed to resume worklist assignment"),

    ERROR_SUSPENDING("Failed to suspend worklist assignment");

    private final String mLogErrorMessage;

    private SuspensionTransitionError(String logErrorMessage) {
        mLogErrorMessage = Preconditions.checkNotNull(logErrorMessage);
    }

    public String getLogMessage() {
        return mLogErrorMessage;
    }
}
