package com.syrobex.rwl.integration.multimethodreporting;

import GuiUtilities.Event.EventQueueUtilities;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.concurrent.BoundedExecutor;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Executor;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.TaskController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * <p>A callable serializer class for worklist internal dictation event/callable controls. The next call in the list is
 * only kicked off after the previous one is finished and this class makes sure there is no long lines and no event
 * ordering problem.</p>
 *
 * <p>This class ensures that all calls are processed in the order they are registered on the serializer,
 * using an internal bounded executor to execute them one at a time.</p>
 *
 * <p>The class also allows to register coalescable calls that can be cancelled
 * when a newer coalescable call was registered after them with no normal call in between.</p>
 *
 * @see com.syrobex.tools.lib.concurrent.BoundedExecutor
 */
public class WorkflowCallableSerializer {

    /**
     * Holds WorkflowCallableInfo entries in registration order. It is only trimmed by
     * cleanCurrentDictationCallableList(), so entries pile up until that runs.
     */
    private final List mWorkflowCallableInfos = new ArrayList();
    /**
     * A bound of 1 means registered calls run one at a time, in the order they were submitted.
     */
    private final Executor mExecutor = new BoundedExecutor(1);

    synchronized TaskController add(final EdtWorkflowCallable callable) {
        return add(callable, WorkflowCallableInfo.Type.NORMAL, null);
    }

    synchronized TaskController addCoalescable(final EdtWorkflowCallable callable) {
        return add(callable, WorkflowCallableInfo.Type.COALESCE, null);
    }

    /**
     * The call is submitted to the executor before it is recorded. Both steps happen under this
     * object's lock, so list order matches submission order.
     */
    synchronized TaskController add(final EdtWorkflowCallable callable, final WorkflowCallableInfo.Type type,
            final Object id) {
        final TaskController currentDictationCallableListener = CallableUtilities.execute(new CurrentDictationCallable(
                this) {
            protected Object callSpi() throws Exception {
                return callable.call();
            }
        }, new CallAdapter(), Invoker.EVENT_THREAD_INVOKER, mExecutor);

        mWorkflowCallableInfos.add(new WorkflowCallableInfo(type, id, currentDictationCallableListener));

        return currentDictationCallableListener;
    }

    /**
     * Must run on the event dispatch thread; the check fails otherwise.
     */
    synchronized void cleanCurrentDictationCallableList() {
        EventQueueUtilities.ensureEventDispatcherThread();

        DebugManager.getDefault().printDebug("============= Start a cancel =============");
        DebugManager.getDefault().printDebug("original: " + mWorkflowCallableInfos);
        // Cancelled coalescable entries are left out of the list that comes back.
        final List itemsToDiscard = coalesce(mWorkflowCallableInfos);
        DebugManager.getDefault().printDebug("discard: " + itemsToDiscard);
        // The copy is passed to cleanDone, which returns a new list. That makes it safe to clear
        // the field below and refill it.
        final List tempWorkflowCallable = cleanDone(new ArrayList(itemsToDiscard));
        DebugManager.getDefault().printDebug("done: " + tempWorkflowCallable);
        mWorkflowCallableInfos.clear();
        mWorkflowCallableInfos.addAll(tempWorkflowCallable);
        DebugManager.getDefault().printDebug("Done with cancel");
    }

    /**
     * Walks the list from newest to oldest. In each run of COALESCE entries between NORMAL
     * entries, only the newest one is kept. Example: [C1, C2, N, C3, C4] cancels C1 and C3 and
     * returns [C2, N, C4].
     */
    private static List coalesce(final List workflowCallableInfos) {
        final List result = new ArrayList();
        boolean addNextCancellableCallable = false;

        for (int i = workflowCallableInfos.size() - 1; i >= 0; i--) {
            final WorkflowCallableInfo currentWorkflowCallableInfo = (WorkflowCallableInfo)workflowCallableInfos.get(i);

            if (currentWorkflowCallableInfo.getType() != WorkflowCallableInfo.Type.COALESCE) {
                result.add(currentWorkflowCallableInfo);
                addNextCancellableCallable = false;
                continue;
            }

            if (addNextCancellableCallable) {
                currentWorkflowCallableInfo.getTaskController().cancel();
            } else {
                result.add(currentWorkflowCallableInfo);
            }

            // A NORMAL entry resets this flag, so coalescing never reaches across a normal call.
            addNextCancellableCallable = true;
        }

        // Entries were gathered newest-first, so the list is reversed to restore registration
        // order.
        Collections.reverse(result);
        return result;
    }

    private static List cleanDone(final List workflowCallableInfos) {
        final List tempWorkflowCallable = new ArrayList();

        for (int i = 0; i < workflowCallableInfos.size(); i++) {
            final WorkflowCallableInfo workflowCallableInfo = (WorkflowCallableInfo)workflowCallableInfos.get(i);

            DebugManager.getDefault().printDebug(
                    workflowCallableInfo + " done? " + workflowCallableInfo.getTaskController().isDone()
                            + ", cancelled? " + workflowCallableInfo.getTaskController().isCancelled());

            // Keeps only calls that are still pending or running. Finished and cancelled ones are
            // dropped.
            if (!workflowCallableInfo.getTaskController().isDone()
                    && !workflowCallableInfo.getTaskController().isCancelled()) {
                tempWorkflowCallable.add(workflowCallableInfo);
            }
        }

        return tempWorkflowCallable;
    }
}
