/*
 * Builds DefaultAddendumController instances that share one data service, local state tracker and
 * serializing executor, all supplied once at construction. Each create call returns a new
 * controller bound to the given universal item id and draft-dictation flag.
 */
package com.syrobex.rwl.dictation;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.dictation.DefaultDictationState.AddendumControllerFactory;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;

import java.util.concurrent.Executor;

public class DefaultAddendumControllerFactory implements AddendumControllerFactory {

    private final WorklistDataService mWorklistDataService;
    private final LocalOrderStateTracker mLocalStateTracker;
    private final Executor mSerializingExecutor;

    public DefaultAddendumControllerFactory(
            WorklistDataService worklistDataService,
            LocalOrderStateTracker localOrderStateTracker,
            Executor serializingExecutor) {
        mWorklistDataService = worklistDataService;
        mLocalStateTracker = localOrderStateTracker;
        mSerializingExecutor = serializingExecutor;
    }

    @Override
    public AddendumController create(UniversalWorkflowItemId universalWorkflowItemId, boolean dictateDraftData) {
        // A fresh controller per call, so its once-only start guard applies to each created
        // instance separately.
        return new DefaultAddendumController(universalWorkflowItemId, mLocalStateTracker, mWorklistDataService,
                mSerializingExecutor, dictateDraftData);
    }

}
