/*
 * Sends finished report text to the component manager for learning, on a background executor, so
 * the caller returns at once. learnFromReport only logs and queues a task. The task runs
 * learnFromReportImpl, which calls the component manager. A MultiModalCommunicationException from
 * that call becomes a major-severity notification plus a logged exception, so learning failures
 * never reach the caller. The executor is created with a bound of 1 and is never shut down here.
 */
package com.syrobex.rwl.integration.multimethodreporting;

import Notification.NotificationSeverity;
import Notification.UniqueKeys;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.mmodal.MultiModalCommunicationException;
import com.syrobex.rwl.integration.multimethodreporting.mmodal.MModalComponentManager;
import com.syrobex.tools.lib.concurrent.BoundedExecutor;
import com.mmodal.cds.ObjectId;

import java.util.concurrent.ExecutorService;

public class DefaulMultiModalReportLearner implements MultiModalReportLearner {

    private final MModalComponentManager mComponentManager;
    /**
     * Created through BoundedExecutor with a bound of 1; every queued learning task goes through
     * this one executor.
     */
    private final ExecutorService mSigningExecutor = BoundedExecutor.createExecutorService(1);
    private final ExternalApplicationNotifier mApplicationNotifier;

    public DefaulMultiModalReportLearner(final MModalComponentManager componentManager, final ExternalApplicationNotifier applicationNotifier) {
        mComponentManager = Preconditions.checkNotNull(componentManager);
        mApplicationNotifier = Preconditions.checkNotNull(applicationNotifier);
    }

    @Override
    public void learnFromReport(final String externalId, final UniversalWorkflowItemId universalItemId, final String reportText) {
        DebugUtilities.printTrace("Queuing a task to send report text to M*Modal for learning."
                        + " External ID: " + externalId + ". "
                        + "Universal Item ID: " + universalItemId + ".");
        // The arguments are captured by the task, so they are used later on the executor's thread,
        // not on the caller's.
        mSigningExecutor.execute(new Runnable() {

            @Override
            public void run() {
                learnFromReportImpl(externalId, universalItemId, reportText);
            }
        });
    }

    /**
     * Holds the real work apart from the queuing, so a test can run it directly and synchronously.
     */
    @VisibleForTesting
    final void learnFromReportImpl(final String externalId, final UniversalWorkflowItemId universalItemId, final String reportText) {
        try {
            mComponentManager.learnFromReport(externalId, reportText, universalItemId);
        } catch (MultiModalCommunicationException e) {
            handleLearningException(externalId, e);
        }
    }

    private void handleLearningException(final String externalId, final MultiModalCommunicationException e) {
        String msg;
        // Author ID and username are read from the component manager at failure time, only to make
        // the message say whose learning was lost.
        ObjectId authorId = mComponentManager.getAuthorId();
        String username = mComponentManager.getUsername();
        msg = "Unable to finalize report for external ID " + externalId + ". M*Modal will not learn from this report for user "
                + username + "(" + authorId + ").";
        notifyLearningError(msg);
        DebugUtilities.printException(msg, e);
    }

    private void notifyLearningError(final String msg) {
        // The key is "MMR_1", an underscore and the value of UniqueKeys.getCurrentHour(), so two
        // failures with the same hour value produce the same key.
        String uniqueID = "MMR_1" + '_' + UniqueKeys.getCurrentHour();
        mApplicationNotifier.notify(msg, "MMR_1", uniqueID, NotificationSeverity.MAJOR.getName());

    }

}
