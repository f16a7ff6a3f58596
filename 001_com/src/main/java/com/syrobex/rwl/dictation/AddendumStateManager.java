/*
 * Tracks the lifecycle of one addendum covering a workflow item and its linked items, runs the
 * server calls that start or cancel it, and reports state changes and I/O completion to one
 * listener. Every state change goes through doStateTransition, which accepts only the pairs in
 * ALLOWED_STATE_TRANSITIONS and throws IllegalStateException otherwise. Asynchronous start and
 * cancel calls are queued on the serializing executor, and their callbacks go through
 * Invoker.EVENT_THREAD_INVOKER. startAddendumSynchronous does the same start on the caller's
 * thread. When the service exposes no WorkflowServices5, the server calls are skipped and a start
 * yields a null draft.
 */
package com.syrobex.rwl.dictation;

import static DataStructures.CollectionUtilities.finalList;
import static com.syrobex.rwl.dictation.AddendumStateManager.AddendumState.ADDENDING;
import static com.syrobex.rwl.dictation.AddendumStateManager.AddendumState.CANCELLED;
import static com.syrobex.rwl.dictation.AddendumStateManager.AddendumState.CANCEL_PENDING;
import static com.syrobex.rwl.dictation.AddendumStateManager.AddendumState.DONE;
import static com.syrobex.rwl.dictation.AddendumStateManager.AddendumState.LONG_TERM_PARKED;
import static com.syrobex.rwl.dictation.AddendumStateManager.AddendumState.PERMANENT_ERROR;
import static com.syrobex.rwl.dictation.AddendumStateManager.AddendumState.UNSTARTED;

import GuiUtilities.Event.EventQueueUtilities;

import TimeUtilities.StopWatch;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistDraft;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.tools.lib.concurrent.BoundedExecutor;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.TaskController;
import com.syrobex.worklistservice.lib.exception.WorkflowLockingException;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public class AddendumStateManager {

    /**
     * CANCELLED, DONE, PERMANENT_ERROR and LONG_TERM_PARKED have no outgoing pair in
     * ALLOWED_STATE_TRANSITIONS, so once reached they accept only a same-state no-op.
     */
    public enum AddendumState {
        ADDENDING,
        CANCEL_PENDING,
        CANCELLED,
        DONE,
        PERMANENT_ERROR,
        UNSTARTED,
        LONG_TERM_PARKED
    }

    /**
     * Each failed start attempt is followed by a sleep. Three failures therefore cost three server
     * calls plus 3 × 1500 ms = 4.5 s of sleeping before the last ServiceException is rethrown.
     */
    private static final int MAX_ATTEMPTS = 3;
    private static final int RETRY_TIME_MS = 1500;

    /**
     * Each entry is a two-element [from, to] list, and doStateTransition relies on list equality
     * to look up finalList(old, new). For example, [ADDENDING, DONE] is found, while [DONE,
     * ADDENDING] is not and throws.
     */
    private static final List ALLOWED_STATE_TRANSITIONS = finalList(
        finalList(UNSTARTED, ADDENDING),
        finalList(ADDENDING, CANCEL_PENDING),
        finalList(ADDENDING, DONE),
        finalList(ADDENDING, PERMANENT_ERROR),
        finalList(ADDENDING, LONG_TERM_PARKED),
        finalList(CANCEL_PENDING, CANCELLED)
    );

    final WorklistDataService mService;
    /**
     * Ids of the item and its linked items, taken from the universal id; the start, cancel and
     * resume server calls all use this set.
     */
    final ImmutableSet mAllWorkflowItemIds;
    /**
     * Fixed at construction. When false, starting returns a null draft and cancel and resume do
     * nothing on the server.
     */
    final boolean mCanLongTermPark;
    final boolean mPacsStoresLinkingInformation;
    private final UniversalWorkflowItemId mUniversalWorkflowItemId;

    /**
     * The constructor only warns when this is not a BoundedExecutor. It must run its tasks one at
     * a time, so a queued cancel runs after a start already queued.
     */
    private final Executor mSerializingExecutor;

    /**
     * Set only by startAddendum. It is cancelled by cancelAddendum, doneAddendum and
     * transitionToLongTermParked, and stays null if only startAddendumSynchronous was used.
     */
    private TaskController mCurrentTask;


    private AddendumStateListener mListener;
    private AddendumState mAddendumState = AddendumState.UNSTARTED;

    public AddendumStateManager(WorklistDataService service, Executor serializingExecutor,
        UniversalWorkflowItemId universalWorkflowItemId, boolean pacsStoresLinkingInformation) {
        mService = service;
        mUniversalWorkflowItemId = universalWorkflowItemId;
        mAllWorkflowItemIds = WorklistOrderUtils.extractAllWorkflowItemIds(universalWorkflowItemId);
        mSerializingExecutor = serializingExecutor;

        if (!(mSerializingExecutor instanceof BoundedExecutor)) {
            DebugUtilities.printWarning("AddendumStateManager.mSerializingExecutor is not a BoundedExecutor. "
                + "Executor must **serialize** the execution of its runnables.");
        }

        mCanLongTermPark = isWorkflowServices5Supported(mService);
        mPacsStoresLinkingInformation = pacsStoresLinkingInformation;
    }

    /**
     * The transition runs before any server work and throws unless the state is UNSTARTED, or is
     * already ADDENDING (a no-op). The draft or the failure arrives later through the call
     * listener.
     */
    public void startAddendum() {
        doStateTransition(getAddendumState(), AddendumState.ADDENDING);
        mCurrentTask = CallableUtilities.executeAsync(createStartAddendumCallable(mService, mAllWorkflowItemIds,
            mPacsStoresLinkingInformation,
            mCanLongTermPark, getRetryTimeMs()),
            createStartAddendumCallListener(mAllWorkflowItemIds),
            Invoker.EVENT_THREAD_INVOKER, mSerializingExecutor);
    }

    /**
     * Success here only logs: the returned draft is not passed on and no ioFinished is fired. Any
     * exception moves the state to PERMANENT_ERROR.
     */
    public void startAddendumSynchronous() {
        doStateTransition(getAddendumState(), AddendumState.ADDENDING);
        try {
            signalStartDictation(mService, mAllWorkflowItemIds, mPacsStoresLinkingInformation, mCanLongTermPark,
                getRetryTimeMs());
            logSuccess(mAllWorkflowItemIds);
        } catch (ServiceException serviceException) {
            handleException(serviceException);
        } catch (Exception genericException) {
            handleException(genericException);
        }
    }

    public void setListener(AddendumStateListener listener) {
        EventQueueUtilities.ensureEventDispatcherThread();
        mListener = listener;
    }

    /**
     * Runs the server acknowledgement on the caller's thread. A ServiceException is only logged
     * and leaves the state unchanged.
     */
    public void finishedLoadingDraft() {
        if (!mCanLongTermPark) {
            return;
        }

        try {
            ImmutableList setAsList = ImmutableList.copyOf(mAllWorkflowItemIds);
            DebugUtilities.printTrace("Requesting a draft resumed acknowledgment for addenda: " + mAllWorkflowItemIds);
            mService.getWorkflowServices5()
                .resumeAddendumDrafts(setAsList, mPacsStoresLinkingInformation);
        } catch (ServiceException serviceException) {
            DebugUtilities.printException("Failed to inform the server that we finished loading "
                + "draft data for order: " + mUniversalWorkflowItemId, serviceException);
        }
    }

    /**
     * Any running start task is cancelled before the state is checked. From UNSTARTED or
     * PERMANENT_ERROR, nothing further happens.
     */
    public void cancelAddendum() {
        EventQueueUtilities.ensureEventDispatcherThread();
        AddendumState currentAddendumState = getAddendumState();
        if (mCurrentTask != null) {
            mCurrentTask.cancel();
        }

        if (currentAddendumState == AddendumState.PERMANENT_ERROR ||
            currentAddendumState == AddendumState.UNSTARTED) {
            return;
        }

        // From ADDENDING the server cancel is queued on the serializing executor, behind any
        // start. From CANCEL_PENDING the state moves straight to CANCELLED. From DONE or
        // LONG_TERM_PARKED the direct transition throws.
        if (currentAddendumState == AddendumState.ADDENDING) {
            doStateTransition(getAddendumState(), AddendumState.CANCEL_PENDING);
            CallableUtilities.executeAsync(createCancelAddednumRunnable(), createCancelAddendumListener(),
                Invoker.EVENT_THREAD_INVOKER, mSerializingExecutor);
        } else {
            doStateTransition(getAddendumState(), AddendumState.CANCELLED);
        }
    }

    /**
     * Allowed only from ADDENDING (or DONE as a no-op). An illegal state throws before the start
     * task is touched.
     */
    public void doneAddendum() {
        EventQueueUtilities.ensureEventDispatcherThread();

        doStateTransition(getAddendumState(), AddendumState.DONE);

        if (mCurrentTask != null) {
            mCurrentTask.cancel();
        }
    }

    /**
     * The state has already changed, and the listener has been told, by the time the null check
     * below can throw.
     */
    public void transitionToLongTermParked() {
        EventQueueUtilities.ensureEventDispatcherThread();

        doStateTransition(getAddendumState(), AddendumState.LONG_TERM_PARKED);

        if (mCurrentTask == null) {
            IllegalStateException illegalStateException = new IllegalStateException(
                "Current task was null when marking addendum as LONG TERM PARKED in "
                    + "AddendumStateManager. It should not be null. "
                    + "Make sure that it is the intended behavior.");
            throw illegalStateException;
        }
        mCurrentTask.cancel();
    }
    public final AddendumState getAddendumState() {
        return mAddendumState;
    }

    /**
     * handleSuccess keeps the draft and handleFinally picks which ioFinished to fire. A failed
     * start, or one skipped for lack of WorkflowServices5, leaves mDraft null and fires the
     * no-argument variant.
     */
    private CallAdapter createStartAddendumCallListener(final ImmutableSet workflowItemIds) {
        return new CallAdapter<WorklistDraft>() {
            private WorklistDraft mDraft;

            @Override
            public void handleSuccess(WorklistDraft result) {
                mDraft = result;
                logSuccess(workflowItemIds);
            }

            @Override
            public void handleException(Exception e) {
                AddendumStateManager.this.handleException(e);
            }

            @Override
            public void handleFinally() {
                if (mDraft != null) {
                    fireIoFinished(mDraft);
                } else {
                    fireIoFinished();
                }
            }
        };
    }

    static void logSuccess(ImmutableSet workflowItemIds) {
        DebugUtilities.printTrace("Addendum successfully started on the server "
            + "for order: " + workflowItemIds);
    }

    /**
     * Captures all inputs as parameters, so the call on the executor thread reads no instance
     * fields.
     */
    private static Callable createStartAddendumCallable(final WorklistDataService service,
        final ImmutableSet workflowItemIds,
        final boolean pacsStoresLinkingInformation,
        final boolean canLongTermPark,
        final long retryTimeMs) {
        return new Callable<WorklistDraft>() {
            @Override
            public WorklistDraft call() throws Exception {
                return signalStartDictation(service, workflowItemIds,
                    pacsStoresLinkingInformation, canLongTermPark, retryTimeMs);
            }
        };
    }

    /**
     * Returns null without contacting the server when long-term parking is unsupported. A
     * WorkflowLockingException is rethrown at once without retry, and other ServiceExceptions are
     * retried. Trace: fail, sleep, fail, sleep, succeed returns the draft after two sleeps. An
     * interrupt during the sleep propagates as InterruptedException.
     */
    static WorklistDraft signalStartDictation(WorklistDataService service,
        ImmutableSet workflowItemIds,
        boolean pacsStoresLinkingInformation,
        boolean canLongTermPark,
        long retryTimeMs) throws WorkflowLockingException, ServiceException, Exception {
        if (!canLongTermPark) {
            return null;
        }


        int attemptCount = 0;
        ServiceException exception = null;
        while (attemptCount < MAX_ATTEMPTS) {
            try {
                return askServiceToStartAddendum(service, workflowItemIds, pacsStoresLinkingInformation);
            } catch (WorkflowLockingException e) {
                throw e;
            } catch (ServiceException e) {
                exception = e;
            }
            Thread.sleep(retryTimeMs);
            attemptCount++;
        }
        if (exception == null) {
            throw new IllegalStateException("\"exception\" should not be null at this point.");
        }
        throw exception;
    }

    /**
     * Read once per start and passed into signalStartDictation; subclasses can override it to
     * change the pause between attempts.
     */
    protected long getRetryTimeMs() {
        return RETRY_TIME_MS;
    }

    /**
     * One server round trip returning the server's draft for these ids. The elapsed time is logged
     * with the same message for matching the start and end traces.
     */
    private static WorklistDraft askServiceToStartAddendum(WorklistDataService service, ImmutableSet workflowItemIds,
        boolean pacsStoresLinkingInformation) throws ServiceException {
        String message = "Starting the addendum (retrieving draft data if available): " + workflowItemIds;
        DebugUtilities.printTrace(message);
        StopWatch watch = StopWatch.DEFAULT_STOP_WATCH_FACTORY.createStopWatch();
        watch.start();
        List workflowOrders = Lists.newArrayList(workflowItemIds);
        WorklistDraft worklistDraft = service.getWorkflowServices5()
            .startOrGetAddendumDraft(workflowOrders, pacsStoresLinkingInformation);
        DebugUtilities.printTrace(">> " + message + " took: " + watch.getCumulativeTimeUiString());

        return worklistDraft;
    }

    /**
     * Only handleFinally is overridden, so CANCEL_PENDING moves to CANCELLED whether the server
     * cancel succeeded, failed or was skipped. Cancel errors do not lead to PERMANENT_ERROR.
     */
    private CallListener createCancelAddendumListener() {
        return new CallAdapter() {
            @Override
            public void handleFinally() {
                doStateTransition(getAddendumState(), AddendumState.CANCELLED);
            }
        };
    }

    /**
     * Reads mCanLongTermPark and the ids when it runs, and returns null in every case, since only
     * completion matters to the listener.
     */
    private Callable createCancelAddednumRunnable() {
        return new Callable() {
            @Override
            public Object call() throws Exception {
                if (!mCanLongTermPark) {
                    return null;
                }

                List workflowOrders = Lists.newArrayList(mAllWorkflowItemIds);
                DebugUtilities.printTrace("Requesting a cancel for addenda: " + workflowOrders);
                mService.getWorkflowServices5()
                    .cancelAddenda(workflowOrders, mPacsStoresLinkingInformation);
                return null;
            }
        };
    }

    /**
     * Without a listener, I/O completion is silently dropped.
     */
    final void fireIoFinished(WorklistDraft worklistDraft) {
        if (mListener != null) {
            mListener.ioFinished(worklistDraft);
        }
    }

    final void fireIoFinished() {
        if (mListener != null) {
            mListener.ioFinished();
        }
    }

    /**
     * A same-state call returns without notifying anyone. Otherwise the pair must be allowed; the
     * state is then stored before the listener hears of it. Example: ADDENDING to CANCELLED
     * throws, while CANCEL_PENDING to CANCELLED succeeds. Callers pass getAddendumState() as the
     * old state.
     */
    final void doStateTransition(AddendumState oldState, AddendumState newState) throws IllegalStateException {

        if (oldState.equals(newState)) {
            return;
        }

        List transition = finalList(oldState, newState);

        if (!ALLOWED_STATE_TRANSITIONS.contains(transition)) {
            throw new IllegalStateException("Cannot transition between these two states: "
                + oldState + " and " + newState);
        }
        mAddendumState = newState;
        if (mListener != null) {
            mListener.stateChanged(mAddendumState);
        }
    }

    /**
     * PERMANENT_ERROR is reachable only from ADDENDING. If a cancel, done or park has already
     * moved the state on, this transition throws IllegalStateException.
     */
    final void handleException(Exception e) {
        DebugUtilities.printWarning("Error while starting addendum for " + mAllWorkflowItemIds + ". Cause:" + e.toString());
        DebugUtilities.printException("Error!!!", e);
        doStateTransition(getAddendumState(), AddendumState.PERMANENT_ERROR);
    }

    /**
     * Checked once in the constructor; the result fixes mCanLongTermPark for this manager's
     * lifetime.
     */
    private static boolean isWorkflowServices5Supported(WorklistDataService service) {
        return (service.getWorkflowServices5() != null);
    }
}
