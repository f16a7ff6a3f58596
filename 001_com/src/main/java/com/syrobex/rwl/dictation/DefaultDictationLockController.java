/*
 * Sits between the dictation UI and a DictationLockManager: it starts lock acquisition, either
 * synchronously or in the background, and copies each lock-manager state change into the local
 * order state tracker for every linked workflow item. It also turns lock failures into
 * error-listener callbacks. The listener installed by the constructor does that copying, forwards
 * I/O-finished events and caches any draft for getDraft. Starting happens once, guarded by
 * mInitialized, and is refused up front when any linked item is being transferred or is
 * cancel-pending. The error flag set by the fire methods, together with hasLock, decides whether
 * I/O counts as finished.
 */
package com.syrobex.rwl.dictation;

import GuiUtilities.Event.EventQueueUtilities;

import StringUtilities.StringCheck;

import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistDraft;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.rwl.dictation.DictationLockManager.LockState;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.rwl.localstate.LocalState;
import com.syrobex.rwl.localstate.LocalStateTrackerUtilities;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.worklist.workflow.DictationLockStatus;
import com.syrobex.worklistservice.lib.exception.WorkflowLockingException;

import java.util.List;
import java.util.Set;

import javax.swing.SwingUtilities;

public class DefaultDictationLockController implements DictationLockController {

    /**
     * Local states in which the order is already being handed off or cancelled; if any linked item
     * is in one of them, a start is refused with a user-visible message rather than an exception.
     */
    private static final ImmutableSet<LocalState> STATES_NOT_OWNED_BY_ME = ImmutableSet.of(LocalState.TRANSFERRING,
            LocalState.TRANSFERRING_DRAFT, LocalState.CANCEL_PENDING);

    static final String ORDER_IS_BEING_TRANSFERRED =
            "The order can not be dictated because it is being transferred to the PACS.";
    static final String ORDER_IS_BEING_SYNCHRONIZED =
            "This order cannot be dictated because synchronization with the PACS has not finished.";

    private final LocalOrderStateTracker mStateTracker;
    /**
     * Holds the actual lock; every lock-state query and transition here is delegated to it.
     */
    final DictationLockManager mLockManager;
    private final DictationControllerErrorListener mDictationErrorListener;

    /**
     * Set at most once, on the event dispatch thread; while it is null, I/O-finished events are
     * dropped by shouldFireIoFinished.
     */
    private DictationIoFinishListener mIoFinishedListener;

    /**
     * Set by either start method before any checks run, so a start that was refused is never
     * retried on this instance.
     */
    private boolean mInitialized;
    /**
     * Filled only by the listener's ioFinished(WorklistDraft) callback; stays null when the
     * manager reports completion without a draft.
     */
    WorklistDraft mDraft = null;
    /**
     * Set by the fire-error methods; isIoFinished combines it with isLocked.
     */
    private boolean mErrorFired;
    private LastError mLastError;

    public DefaultDictationLockController(LocalOrderStateTracker stateTracker, DictationLockManager lockManager,
            DictationControllerErrorListener dictationErrorListener) {
        mStateTracker = stateTracker;
        mLockManager = lockManager;
        mDictationErrorListener = dictationErrorListener;

        // Registered before any start call so that no lock-manager event is missed;
        // fireLocalStateIsTemporaryErrorOnEdt later replaces it.
        mLockManager.setListener(createDictationLockListener());
    }

    @Override
    public boolean isStarted() {
        return LockState.UNSTARTED != mLockManager.getLockState();
    }

    @Override
    public void setIoFinishedListener(DictationIoFinishListener ioFinishedListener) {
        EventQueueUtilities.ensureEventDispatcherThread();
        // Only one listener is accepted; a second call throws rather than replacing the first.
        if (mIoFinishedListener != null) {
            throw new IllegalStateException("We should not set an io finished listener twice for the "
                    + "dictation lock controller");
        }

        mIoFinishedListener = ioFinishedListener;
    }

    @Override
    public boolean isDictating() {
        return mLockManager.getLockState() == LockState.DICTATING;
    }

    @Override
    public boolean hasLockingAttemptFailed() {
        return mErrorFired;
    }

    @Override
    public boolean isLocked() {
        return mLockManager.hasLock();
    }

    @Override
    public DictationLockStatus startSynchronousDictation() {
        EventQueueUtilities.ensureEventDispatcherThread();
        // Unlike startDictation, a repeated call throws here instead of returning quietly.
        if (mInitialized) {
            throw new IllegalStateException("startSynchronousDictation() or startDictation() has already been invoked.");
        }

        mInitialized = true;
        // A refused local-state check returns its message without ever contacting the lock
        // manager.
        DictationLockStatus initialStatus = checkForUnusualLocalStates();
        if (!initialStatus.isSuccess()) {
            return initialStatus;
        }

        // On failure the result is one of two kinds: owner and lock state from a
        // WorkflowLockingException, or a generic message for any other error.
        if (mLockManager.startSynchronousDictation()) {
            return new DictationLockStatus();
        } else {
            Exception lastException = mLockManager.getLastError();
            if (lastException instanceof WorkflowLockingException) {
                // parts[0] is the owner name and parts[1] the lock state, both already given
                // defaults by extractLockOwnerAndState.
                String[] parts = extractLockOwnerAndState((WorkflowLockingException) lastException);
                return new DictationLockStatus(parts[0], parts[1]);
            } else {
                return new DictationLockStatus(computeErrorMessageFromException(lastException));
            }
        }
    }

    /**
     * Refuses the start if any linked item is transferring, transferring a draft or
     * cancel-pending, and throws if any is already dictated. The first test runs first, so an
     * order that matches both is refused rather than thrown.
     */
    private DictationLockStatus checkForUnusualLocalStates() {
        LocalState.checkExpectedStates(13);

        if (matchesAtLeastOneState(createContainsPredicate(STATES_NOT_OWNED_BY_ME), mStateTracker,
                getUniversalWorkflowItemId())) {
            String errorMessage = computeErrorMessage();
            DebugUtilities.printError("Illegal LocalState detected. We tried to state a dictation when the "
                + "local state was: " + getLocalState() + ".");
            // Queues an error callback and an I/O-finished callback, so the UI still hears an
            // outcome although the manager is never started.
            fireLocalStateIsTemporaryErrorOnEdt(errorMessage);
            return new DictationLockStatus(errorMessage);
        }
        if (matchesAtLeastOneState(createPostDictationPredicate(), mStateTracker, getUniversalWorkflowItemId())) {
            throw new IllegalStateException("Tried to open an order for dictation when the local state "
                    + "was: " + getLocalState());
        }
        return new DictationLockStatus();
    }

    @Override
    public void startDictation() {
        EventQueueUtilities.ensureEventDispatcherThread();
        // A repeated call is silently ignored, and a refused start returns only after its
        // callbacks have been queued.
        if (mInitialized) {
            return;
        }

        mInitialized = true;
        DictationLockStatus status = checkForUnusualLocalStates();
        if (!status.isSuccess()) {
            return;
        }

        mLockManager.startDictation();
    }

    private void fireLocalStateIsTemporaryErrorOnEdt(final String errorMessage) {
        // Swaps in a listener that throws on any event, so any lock-manager callback arriving
        // after a refused start fails loudly.
        mLockManager.setListener(new DictationLockListener() {

            @Override
            public void stateChanged(LockState newState) {
                throw new IllegalStateException();
            }

            @Override
            public void ioFinished() {
                throw new IllegalStateException();
            }

            @Override
            public void ioFinished(WorklistDraft draft) {
                throw new IllegalStateException();
            }
        });

        // Both runnables go through invokeLater and run in order after the current event: the
        // error first, which sets mErrorFired before the I/O-finished listener is told.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                fireUnknownError(errorMessage);
            }
        });
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                fireLockIoIsFinished();
            }
        });
    }

    private String computeErrorMessage() {
        // Cancel-pending takes precedence: if any linked item is cancel-pending, the
        // synchronization message is used even when others are transferring.
        if (isLocalStateCancelPending()) {
            return ORDER_IS_BEING_SYNCHRONIZED;
        }
        return ORDER_IS_BEING_TRANSFERRED;
    }

    public static Predicate<LocalState> createContainsPredicate(final Set<LocalState> states) {
        return new Predicate<LocalState>() {
            @Override
            public boolean apply(LocalState state) {
                return states.contains(state);
            }
        };
    }

    private static Predicate<LocalState> createPostDictationPredicate() {
        return new Predicate<LocalState>() {
            @Override
            public boolean apply(LocalState state) {
                return LocalStateTrackerUtilities.isAlreadyDictated(state);
            }
        };
    }

    /**
     * Expands the universal id into all its linked item ids and returns true as soon as one item's
     * local state satisfies the predicate; an id with no items gives false.
     */
    public static boolean matchesAtLeastOneState(Predicate<LocalState> predicate,
            LocalOrderStateTracker stateTracker, UniversalWorkflowItemId universalId) {
        List<WorkflowItemId> allIds = WorklistOrderUtils.extractAllWorkflowItemIdsAsList(universalId);
        for (WorkflowItemId workflowItemId : allIds) {
            LocalState state = stateTracker.getLocalState(workflowItemId);
            if (predicate.apply(state)) {
                return true;
            }
        }
        return false;
    }

    private boolean isLocalStateCancelPending() {
        List<WorkflowItemId> allIds = WorklistOrderUtils.extractAllWorkflowItemIdsAsList(getUniversalWorkflowItemId());
        for (WorkflowItemId workflowItemId : allIds) {
            LocalState state = mStateTracker.getLocalState(workflowItemId);
            if (LocalState.CANCEL_PENDING == state) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void transitionToTransferring() {
        EventQueueUtilities.ensureEventDispatcherThread();
        transitionToTransferring(LocalState.TRANSFERRING);
    }

    @Override
    public void transitionToTransferringDraft() {
        EventQueueUtilities.ensureEventDispatcherThread();
        transitionToTransferring(LocalState.TRANSFERRING_DRAFT);
    }

    /**
     * Starts synchronously if nothing has started yet. That call's result is not checked, so the
     * lock-state test below is what stops a transfer that has no lock.
     */
    private void transitionToTransferring(LocalState newState) {
        if (!mInitialized) {
            startSynchronousDictation();
        }

        if (newState != LocalState.TRANSFERRING && newState != LocalState.TRANSFERRING_DRAFT) {
            throw new IllegalArgumentException("Invalid transferring state: " + newState);
        }
        if (mLockManager.getLockState() != LockState.DICTATING) {
            printErrorAboutIncorrectState();
            return;
        }
        // Writes only the local tracker for each linked item; the lock manager's own state is left
        // as DICTATING.
        setLocalState(newState);
    }

    @Override
    public void cancel() {
        // Delegated without any state check, unlike the other transitions.
        mLockManager.cancelDictation();
    }

    @Override
    public void transitionToDone() {
        // The local DONE state is not written here; it arrives through the listener once the
        // manager reports DONE.
        if (mLockManager.getLockState() != LockState.DICTATING) {
            printErrorAboutIncorrectState();
            return;
        }
        mLockManager.doneDictation();
    }

    @Override
    public LastError getLastError() {
        return mLastError;
    }

    @Override
    public void setParked(boolean parked) {
        // Changes only the local tracker, toggling between DICTATING and PARKED, and does nothing
        // unless the manager is dictating. Any other local state, or differing states across
        // linked items through getLocalState, throws.
        if (!isDictating()) {
            return;
        }

        LocalState localState = getLocalState();
        if (localState != LocalState.DICTATING && localState != LocalState.PARKED) {
            throw new IllegalStateException("It's not possible that a dictation " + getUniversalWorkflowItemId()
                    + " should be marked as parked when it's in: " + localState);
        }

        setLocalState(parked ? LocalState.PARKED : LocalState.DICTATING);
    }

    @Override
    public void transitionToLongTermParked() {
        if (!isDictating()) {
            return;
        }

        LocalState localState = getLocalState();
        // Accepts more source states than setParked does; the local LONG_TERM_PARKED state is
        // written later by the listener when the manager reports it.
        if (localState != LocalState.DICTATING && localState != LocalState.PARKED
                && localState != LocalState.LONG_TERM_PARKED && localState != LocalState.TRANSFERRING_DRAFT) {
            throw new IllegalStateException("It's not possible that a dictation should be marked as long term parked "
                    + "when it's in: " + localState);
        }

        mLockManager.transitionToLongTermParked();
    }

    @Override
    public WorklistDraft getDraft() {
        // Throws until exactly one of "lock held" and "error fired" is true; afterwards it may
        // still return null if I/O finished without a draft.
        if (!isIoFinished(this)) {
            throw new IllegalStateException("Can't try to get the draft if io has not finished.");
        }
        return mDraft;
    }

    @Override
    public void resumedDraft() {
        mLockManager.resumeDraft();
    }

    private UniversalWorkflowItemId getUniversalWorkflowItemId() {
        return mLockManager.getWorkflowItemId();
    }

    /**
     * Replaces missing values with defaults so the UI always has text: a blank owner becomes
     * "another user", and any lock state other than the three known names becomes
     * "dictate-locked". Example: owner " ab " with state "foo" gives ["ab", "dictate-locked"].
     */
    public static String[] extractLockOwnerAndState(WorkflowLockingException exception) {
        String lockOwnerName = exception.getLockOwnerName();
        String lockState = exception.getLockState();

        if (StringCheck.isStringBlank(lockOwnerName) || lockOwnerName.trim().length() == 0) {
            DebugUtilities.printWarning("Invalid lock owner name: " + lockOwnerName);
            lockOwnerName = "another user";
        }

        if (!isValidLockType(lockState)) {
            DebugUtilities.printWarning("Unknown lock state: " + lockState);
            lockState = "dictate-locked";
        }
        return new String[] {lockOwnerName.trim(), lockState};
    }

    private DictationLockListener createDictationLockListener() {
        return new DictationLockListener() {

            @Override
            public void stateChanged(LockState newState) {
                // Switches on the manager's current state and ignores the newState argument.
                // CANCELLED and PERMANENT_ERROR clear the local state to null, and states not
                // listed leave it unchanged.
                switch (mLockManager.getLockState()) {
                case DONE:
                    setLocalState(LocalState.DONE);
                    break;
                case CANCELLED:
                    setLocalState(null);
                    break;
                case CANCEL_PENDING:
                    setLocalState(LocalState.CANCEL_PENDING);
                    break;
                case DICTATING:
                    setLocalState(LocalState.DICTATING);
                    break;
                case PERMANENT_ERROR:
                    // The error is reported before the local state is cleared.
                    handlePermanentError();
                    setLocalState(null);
                    break;
                case LONG_TERM_PARKED:
                    setLocalState(LocalState.LONG_TERM_PARKED);
                    break;
                default:
                    break;
                }
            }

            @Override
            public void ioFinished(WorklistDraft newState) {
                // Cached before forwarding, so getDraft already returns it while the I/O-finished
                // listener runs.
                mDraft = newState;
                fireLockIoIsFinished(newState);
            }

            @Override
            public void ioFinished() {
                fireLockIoIsFinished();
            }
         };
    }

    /**
     * Classifies errors the same way startSynchronousDictation does, but reports them through the
     * error listener instead of returning them.
     */
    final void handlePermanentError() {
        Exception lastError = mLockManager.getLastError();
        if (lastError instanceof WorkflowLockingException) {
            String[] parts = extractLockOwnerAndState((WorkflowLockingException) lastError);
            fireLockIsAlreadyTaken(parts[0], parts[1]);
        } else {
            fireUnknownError(computeErrorMessageFromException(lastError));
        }
    }

    private static String computeErrorMessageFromException(Exception exception) {
        // A ServiceException is treated as a connection problem; any other exception, including
        // null, gets the generic message.
        if (exception instanceof ServiceException) {
            DebugUtilities.printException("Problem connecting to the PACS to grab the dictation lock.",
                    exception);
            return "You will not be able to dictate this order. MelvaVo cannot \n"
                    + "currently grab the dictation lock due to a connection problem.\n"
                    + "Please contact your PACS administrator.";
        } else {
            DebugUtilities.printException("Unexpected exception stopped the user from grabbing the dictation lock.",
                    exception);
            return "You will not be able to dictate this order.\n"
                    + "Please contact your PACS administrator.";
        }
    }

    private static boolean isValidLockType(String lockState) {
        if ("dictate-reserved".equals(lockState)) {
            return true;
        } else if ("dictate-locked".equals(lockState)) {
            return true;
        } else if ("dictate-parked".equals(lockState)) {
            return true;
        }
        return false;
    }

    public static boolean isIoFinished(DictationLockController controller) {
        // XOR: holding the lock without an error gives true, an error without the lock gives true,
        // and both or neither give false.
        return controller.isLocked() ^ controller.hasLockingAttemptFailed();
    }

    private void fireLockIsAlreadyTaken(String lockOwnerName, String lockType) {
        // Suppressed after cancellation, so a cancelled order raises no dialog and leaves
        // mErrorFired and mLastError unchanged.
        if (mLockManager.getLockState() == LockState.CANCELLED) {
            return;
        }
        mErrorFired = true;
        mLastError = new LastError(lockOwnerName, lockType);
        mDictationErrorListener.lockIsAlreadyTaken(lockOwnerName, lockType);
    }

    final void fireUnknownError(final String errorMessage) {
        if (mLockManager.getLockState() == LockState.CANCELLED) {
            return;
        }
        mErrorFired = true;
        mLastError = new LastError(errorMessage);
        mDictationErrorListener.unknownError(errorMessage);
    }

    final void fireLockIoIsFinished(WorklistDraft draft) {
        if (!shouldFireIoFinished()) {
            return;
        }
        mIoFinishedListener.ioFinished(draft);
    }

    final void fireLockIoIsFinished() {
        if (!shouldFireIoFinished()) {
            return;
        }
        mIoFinishedListener.ioFinished();
    }

    private boolean shouldFireIoFinished() {
        // No completion is reported while a cancel is pending or after cancellation, nor before a
        // listener has been set.
        return mLockManager.getLockState() != LockState.CANCELLED
                && mLockManager.getLockState() != LockState.CANCEL_PENDING
                && mIoFinishedListener != null;
    }

    /**
     * Linked items must share one local state. Example: DICTATING on one item and PARKED on
     * another gives a set of size two and an exception. An id with no linked items throws too,
     * because its set is empty.
     */
    private LocalState getLocalState() {
        List<WorkflowItemId> allIds = WorklistOrderUtils.extractAllWorkflowItemIdsAsList(
                getUniversalWorkflowItemId());
        Set<LocalState> states = Sets.newHashSet();
        for (WorkflowItemId workflowItemId : allIds) {
            LocalState newState = mStateTracker.getLocalState(workflowItemId);
            states.add(newState);
        }

        if (states.size() != 1) {
            throw new IllegalStateException("Found different local states for the linked items: " + allIds);
        }

        return mStateTracker.getLocalState(allIds.get(0));
    }

    /**
     * Writes the same value, possibly null, to every linked item, which keeps the single-state
     * rule that getLocalState checks.
     */
    final void setLocalState(LocalState localState) {
        List<WorkflowItemId> allIds = WorklistOrderUtils.extractAllWorkflowItemIdsAsList(
                getUniversalWorkflowItemId());
        for (WorkflowItemId workflowItemId : allIds) {
            mStateTracker.setLocalState(workflowItemId, localState);
        }
    }

    private void printErrorAboutIncorrectState() {
        DebugUtilities.printError("Expected DictationLockManager's LockState: " + LockState.DICTATING
                + " but was state: " + mLockManager.getLockState());
    }
}
