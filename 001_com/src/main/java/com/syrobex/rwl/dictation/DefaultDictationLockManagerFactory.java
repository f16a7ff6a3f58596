/*
 * Builds a DictationLockManager for one universal workflow item. The data service, executor and
 * session tracker given to the constructor are passed to every manager it creates, so only the
 * item id and the rescind-cancel flag vary between calls.
 */
package com.syrobex.rwl.dictation;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.desktoputilities.session.SessionIdTracker;
import com.syrobex.rwl.dataservice.WorklistDataService;

import java.util.concurrent.Executor;

class DefaultDictationLockManagerFactory implements DefaultDictationState.DictationLockManagerFactory {

    private final WorklistDataService mService;
    private final Executor mSerializingExecutor;
    private final SessionIdTracker mSessionIdTracker;


    public DefaultDictationLockManagerFactory(WorklistDataService service, Executor executor,
            SessionIdTracker sessionIdTracker) {
        mService = service;
        mSerializingExecutor = executor;
        mSessionIdTracker = sessionIdTracker;
    }

    @Override
    public DictationLockManager create(UniversalWorkflowItemId universalWorkflowItemId,
            boolean shouldRescindCancel) {
        return new DictationLockManager(mService, universalWorkflowItemId, mSerializingExecutor, mSessionIdTracker,
                shouldRescindCancel);
    }

}
