/*
 * Keeps an addendum's local state in step with an AddendumStateManager. Most public calls first
 * check that they run on the event dispatch thread, then pass work to the manager. The manager
 * reports its state changes back through a listener registered at construction, and the controller
 * writes each change to the LocalOrderStateTracker for every workflow item id derived from the
 * universal id. The manager is started at most once, by whichever start path runs first, using one
 * shared flag. The transferring transitions and setParked write local states directly instead of
 * waiting for the manager.
 */
package com.syrobex.rwl.dictation;

import static com.syrobex.lib.logging.DebugUtilities.printWarning;
import static com.syrobex.rwl.localstate.LocalState.ADDENDING;
import static com.syrobex.rwl.localstate.LocalState.ADDENDUM_DONE;
import static com.syrobex.rwl.localstate.LocalState.ADDENDUM_PARKED;
import static com.syrobex.rwl.localstate.LocalState.ADDENDUM_TRANSFERRING;
import static com.syrobex.rwl.localstate.LocalState.ADDENDUM_TRANSFERRING_DRAFT;
import static com.syrobex.rwl.localstate.LocalState.CANCEL_PENDING;
import static com.syrobex.rwl.localstate.LocalState.DICTATING;
import static com.syrobex.rwl.localstate.LocalState.DONE;
import static com.syrobex.rwl.localstate.LocalState.LONG_TERM_PARKED;
import static com.syrobex.rwl.localstate.LocalState.PARKED;
import static com.syrobex.rwl.localstate.LocalState.TRANSFERRING;
import static com.syrobex.rwl.localstate.LocalState.TRANSFERRING_DRAFT;
import static com.syrobex.rwl.util.WorklistOrderUtils.extractAllWorkflowItemIdsAsList;

import GuiUtilities.Event.EventQueueUtilities;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistDraft;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.dictation.AddendumStateManager.AddendumState;
import com.syrobex.rwl.dictation.DictationLockController.DictationIoFinishListener;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.rwl.localstate.LocalState;

import java.util.concurrent.Executor;

public class DefaultAddendumController implements AddendumController {

    private final LocalOrderStateTracker mLocalStateTracker;
    /**
     * Ids extracted once from the universal id; every tracker write in this class loops over this
     * list.
     */
    private final ImmutableList<WorkflowItemId> mAllWorkflowItemIds;
    private final AddendumStateManager mAddendumStateManager;
    private final UniversalWorkflowItemId mUniversalWorkflowItemId;

    /**
     * Receives IO completion callbacks forwarded by the listener. It is set only by
     * startAsynchronousAddendumRequest, so on the other start paths it stays null and forwarding
     * is skipped.
     */
    DictationIoFinishListener mIoFinishListener;
    /**
     * Shared by the three start paths so the manager is started once; the asynchronous request
     * throws on a second start, the other two return quietly.
     */
    private boolean mInitialized;

    /**
     * States in which startAddendum refuses to begin; ADDENDING, ADDENDUM_PARKED, ADDENDUM_DONE,
     * DONE and null are absent, so an addendum can be resumed or begun over a finished item.
     */
    private static final ImmutableSet<LocalState> DISALLOWED_START_ADDENDUM_LOCAL_STATES;

    static {
        LocalState.checkExpectedStates(13);
        DISALLOWED_START_ADDENDUM_LOCAL_STATES = ImmutableSet.of(ADDENDUM_TRANSFERRING, ADDENDUM_TRANSFERRING_DRAFT,
                CANCEL_PENDING, DICTATING, CANCEL_PENDING, LONG_TERM_PARKED, PARKED, TRANSFERRING,
                TRANSFERRING_DRAFT);
    }

    public DefaultAddendumController(
            UniversalWorkflowItemId universalWorkflowItemId,
            LocalOrderStateTracker localOrderStateTracker,
            WorklistDataService worklistDataService,
            Executor serializingExecutor,
            boolean dictateDraftData) {
        mLocalStateTracker = localOrderStateTracker;
        mUniversalWorkflowItemId = universalWorkflowItemId;
        mAllWorkflowItemIds = extractAllWorkflowItemIdsAsList(mUniversalWorkflowItemId);
        mAddendumStateManager = new AddendumStateManager(worklistDataService, serializingExecutor,
                mUniversalWorkflowItemId, dictateDraftData);
        // Registered here so state changes reported by the manager reach the tracker from the
        // first start onward.
        mAddendumStateManager.setListener(createAddendumStateListener());
    }

    @Override
    public void transitionToTransferring() {
        EventQueueUtilities.ensureEventDispatcherThread();
        transitionToTransferring(ADDENDUM_TRANSFERRING);
    }

    @Override
    public void finishedLoadingDraft() {
        // Delegated without the event dispatch thread check the other public calls make.
        this.mAddendumStateManager.finishedLoadingDraft();
    }

    @Override
    public void transitionToTransferringDraft() {
        EventQueueUtilities.ensureEventDispatcherThread();
        transitionToTransferring(ADDENDUM_TRANSFERRING_DRAFT);
    }

    @Override
    public void startAsynchronousAddendumRequest(DictationIoFinishListener listener) {
        EventQueueUtilities.ensureEventDispatcherThread();
        if (mInitialized) {
            throw new IllegalStateException("This object has already been started.");
        }
        mInitialized = true;
        mIoFinishListener = listener;
        mAddendumStateManager.startAddendum();
    }

    /**
     * Starts the manager synchronously if no start has run yet, then writes the given state to all
     * ids. Only the two addendum transferring states are accepted; the check comes after the
     * start.
     */
    private void transitionToTransferring(LocalState newLocalState) {
        startAddendumSynchronous();
        if (newLocalState != ADDENDUM_TRANSFERRING && newLocalState != ADDENDUM_TRANSFERRING_DRAFT) {
            throw new IllegalArgumentException("Invalid transferring state: " + newLocalState);
        }
        setLocalState(newLocalState);
    }

    @Override
    public void startAddendum() {
        EventQueueUtilities.ensureEventDispatcherThread();
        // Throws if the tracker holds a disallowed state for the item, with the first id's state
        // in the message. The check runs even when already started, so a repeat call made while
        // the item is in DICTATING still throws.
        if (DefaultDictationLockController.matchesAtLeastOneState(
                DefaultDictationLockController.createContainsPredicate(DISALLOWED_START_ADDENDUM_LOCAL_STATES),
                mLocalStateTracker, mUniversalWorkflowItemId)) {
            throw new IllegalStateException(
                    "Can not start an addendum - local state is: " + getLocalState());
        }
        if (mInitialized) {
            return;
        }
        mInitialized = true;
        mAddendumStateManager.startAddendum();
    }

    private LocalState getLocalState() {
        // Reads only the first id; iterator().next() throws NoSuchElementException if the list is
        // empty.
        return mLocalStateTracker.getLocalState(mAllWorkflowItemIds.iterator().next());
    }

    @Override
    public void setParked(boolean parked) {
        EventQueueUtilities.ensureEventDispatcherThread();
        // Each id is checked and written in turn, so an illegal state throws after earlier ids
        // were already changed. Example: with parked true, ids in DONE and null both become
        // ADDENDUM_PARKED; with parked false they become ADDENDING.
        for (WorkflowItemId workflowItemId : mAllWorkflowItemIds) {
            LocalState localState = mLocalStateTracker.getLocalState(workflowItemId);
            if (localState == ADDENDING
                    || localState == ADDENDUM_PARKED
                    || localState == ADDENDUM_DONE
                    || localState == DONE
                    || localState == null) {
                mLocalStateTracker
                        .setLocalState(workflowItemId, parked ? ADDENDUM_PARKED : ADDENDING);
            } else {
                throw new IllegalStateException("Detected an illegal state when trying to park addendum:"
                        + workflowItemId + " LocalState was impossible: " + localState);
            }
        }
    }

    @Override
    public void transitionToDone() {
        EventQueueUtilities.ensureEventDispatcherThread();
        // Only an addendum the manager reports as ADDENDING can be finished; otherwise a warning
        // is printed and no state changes.
        if (mAddendumStateManager.getAddendumState() != AddendumState.ADDENDING) {
            warnAboutIncorrectState();
            return;
        }
        mAddendumStateManager.doneAddendum();
    }

    @Override
    public void cancel() {
        EventQueueUtilities.ensureEventDispatcherThread();
        mAddendumStateManager.cancelAddendum();
    }

    /**
     * Maps manager states onto local states for all ids; a state not listed in the switch leaves
     * the tracker untouched.
     */
    private AddendumStateListener createAddendumStateListener() {
        return new AddendumStateListener() {

            @Override
            public void stateChanged(AddendumState state) {
                EventQueueUtilities.ensureEventDispatcherThread();
                switch (state) {
                    case ADDENDING:
                        setLocalState(ADDENDING);
                        break;
                    case DONE:
                        setLocalState(ADDENDUM_DONE);
                        break;
                    case CANCEL_PENDING:
                        setLocalState(CANCEL_PENDING);
                        break;
                    // Failure and cancellation both clear the local state to null, which setParked
                    // accepts and startAddendum does not refuse.
                    case PERMANENT_ERROR:
                    case CANCELLED:
                        setLocalState(null);
                        break;
                    case LONG_TERM_PARKED:
                        setLocalState(LONG_TERM_PARKED);
                        break;
                }
            }

            @Override
            public void ioFinished() {
                if (DefaultAddendumController.this.mIoFinishListener != null) {
                    DefaultAddendumController.this.mIoFinishListener.ioFinished();
                }
            }

            @Override
            public void ioFinished(WorklistDraft worklistDraft) {
                if (DefaultAddendumController.this.mIoFinishListener != null) {
                    DefaultAddendumController.this.mIoFinishListener.ioFinished(worklistDraft);
                }
            }
        };
    }

    /**
     * Writes the same state to every id so all items of one universal id stay in step.
     */
    final void setLocalState(LocalState localState) {
        for (WorkflowItemId workflowItemId : mAllWorkflowItemIds) {
            mLocalStateTracker.setLocalState(workflowItemId, localState);
        }
    }

    /**
     * Same once-only guard as startAddendum but without the disallowed-state check, and it starts
     * the manager synchronously.
     */
    private void startAddendumSynchronous() {
        if (mInitialized) {
            return;
        }
        mInitialized = true;
        mAddendumStateManager.startAddendumSynchronous();
    }

    private void warnAboutIncorrectState() {
        printWarning("Expected state: " + AddendumState.ADDENDING + " but was state: "
                + mAddendumStateManager.getAddendumState());
    }

    @Override
    public void transitionToLongTermParked() {
        EventQueueUtilities.ensureEventDispatcherThread();
        mAddendumStateManager.transitionToLongTermParked();
    }

}
