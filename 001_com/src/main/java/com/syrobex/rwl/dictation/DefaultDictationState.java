/*
 * Keeps, for one workflow item, either an addendum controller or a dictation lock controller, and
 * forwards each lifecycle call to whichever one exists. Both controllers are created lazily. The
 * addendum one comes from the injected factory through startAddendum,
 * startAsynchronousAddendumRequest or resumeTransferring. The dictation one is built through
 * startDictation, startSynchronousDictation, ensureDictationLockControllerExists or
 * resumeTransferring, and is wired to an error listener that reports lock failures to the worklist
 * handler. The forwarding methods first run checkForOnlyOneController, and when an addendum
 * controller exists it wins over the dictation one. Nothing in this class ever clears either
 * controller once it has been created.
 */
package com.syrobex.rwl.dictation;

import com.google.common.base.Optional;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.worklist.workflow.DictationLockStatus;
import com.syrobex.worklist.workflow.WorklistLockingErrorHandler;

public class DefaultDictationState implements DictationState {

    /**
     * Passed to both factories and embedded in error messages and lock error callbacks.
     */
    final UniversalWorkflowItemId mUniversalItemId;
    /**
     * Cleared after the first error is dispatched, so only one error per registration reaches the
     * handler; later errors are dropped until a handler is set again.
     */
    WorklistLockingErrorHandler mWorklistLockingErrorHandler;

    private final DictationLockManagerFactory mDictationLockManagerFactory;
    private final AddendumControllerFactory mAddendumControllerFactory;
    /**
     * Null until an addendum is created; non-null is exactly what isAddendumStarted reports,
     * whether or not startAddendum was called on it.
     */
    private AddendumController mAddendumController;
    /**
     * Raw Optional, so every use casts get() to DictationLockController; absent until
     * ensureDictationLockControllerExists builds one.
     */
    private Optional mDictationLockController = Optional.absent();
    private final LocalOrderStateTracker mLocalStateTracker;
    /**
     * Forwarded unchanged to both factories.
     */
    private final boolean mPacsStoresLinkingInformation;

    DefaultDictationState(UniversalWorkflowItemId universalItemId,
            final LocalOrderStateTracker localStateTracker,
            final DictationLockManagerFactory dictationLockManagerFactory,
            final AddendumControllerFactory addendumControllerFactory,
            boolean pacsStoresLinkingInformation) {
        mUniversalItemId = universalItemId;
        mLocalStateTracker = localStateTracker;
        mDictationLockManagerFactory = dictationLockManagerFactory;
        mAddendumControllerFactory = addendumControllerFactory;
        mPacsStoresLinkingInformation = pacsStoresLinkingInformation;
    }

    @Override
    public void setWorklistLockingErrorHandler(WorklistLockingErrorHandler errorHandler) {
        mWorklistLockingErrorHandler = errorHandler;
    }

    @Override
    public Optional getDictationLockController() {
        return mDictationLockController;
    }

    @Override
    public void finishLoadingDraft() {
        // With neither controller present this falls through to get() on an absent Optional, which
        // Guava rejects with an IllegalStateException.
        if (isAddendumStarted()) {
            mAddendumController.finishedLoadingDraft();
        } else {
            ((DictationLockController)mDictationLockController.get()).resumedDraft();
        }
    }

    @Override
    public boolean isAddendumStarted() {
        return mAddendumController != null;
    }

    @Override
    public void startAddendum() {
        // Blocks only when a dictation controller exists and reports isStarted; a built but
        // unstarted dictation controller does not prevent an addendum.
        throwIfDictationStarted();

        // A second call is a no-op, so an existing addendum is never restarted or replaced.
        if (mAddendumController == null) {
            mAddendumController = mAddendumControllerFactory.create(mUniversalItemId, mPacsStoresLinkingInformation);
            mAddendumController.startAddendum();
        }
    }

    @Override
    public void startAsynchronousAddendumRequest(DictationLockController.DictationIoFinishListener listener) {
        throwIfDictationStarted();

        // If an addendum controller already exists, the listener is never handed to anyone and
        // gets no callback from here.
        if (mAddendumController == null) {
            mAddendumController = mAddendumControllerFactory.create(mUniversalItemId, mPacsStoresLinkingInformation);
            mAddendumController.startAsynchronousAddendumRequest(listener);
        }
    }

    @Override
    public void transitionToDone() {
        // Unlike the other forwarders, this one throws when neither controller exists instead of
        // silently doing nothing.
        checkForOnlyOneController();

        if (isAddendumStarted()) {
            mAddendumController.transitionToDone();
        } else  if (mDictationLockController.isPresent()) {
            ((DictationLockController)mDictationLockController.get()).transitionToDone();
        } else {
            throw new IllegalStateException("At this point we should have a dictation or an addendum controller .");
        }
    }

    @Override
    public void cancel() {
        checkForOnlyOneController();

        // With no controller at all, cancel does nothing.
        if (isAddendumStarted()) {
            mAddendumController.cancel();
        } else if (mDictationLockController.isPresent()) {
            ((DictationLockController)mDictationLockController.get()).cancel();
        }
    }

    @Override
    public void resumeTransferring(boolean isInAddendum, boolean isLockingDraft) {
        // Creates the controller without starting it, unlike startAddendum. If an addendum
        // controller already exists, it still receives the transition even when isInAddendum is
        // false.
        if (isInAddendum) {
            if (mAddendumController == null) {
                mAddendumController = mAddendumControllerFactory.create(mUniversalItemId, mPacsStoresLinkingInformation);
            }
        } else {
            ensureDictationLockControllerExists();
        }

        // isLockingDraft picks the draft transfer, for example (true, true) creates an addendum
        // controller and calls transitionToTransferringDraft on it.
        if (isLockingDraft) {
            resumeTransferringDraft();
        } else {
            resumeTransferring();
        }
    }

    private void throwIfAddendumStarted() {
        if (isAddendumStarted()) {
            throw new IllegalStateException("Addendum is already started.");
        }
    }

    private void throwIfDictationStarted() {
        if (isDictationStarted()) {
            throw new IllegalStateException("Dictation is already started.");
        }
    }

    /**
     * Same routing as the public transitionToTransferring; used only by resumeTransferring.
     */
    private void resumeTransferring() {
        checkForOnlyOneController();

        if (isAddendumStarted()) {
            mAddendumController.transitionToTransferring();
        } else if (mDictationLockController.isPresent()) {
            ((DictationLockController)mDictationLockController.get()).transitionToTransferring();
        }
    }

    private void resumeTransferringDraft() {
        checkForOnlyOneController();

        if (isAddendumStarted()) {
            mAddendumController.transitionToTransferringDraft();
        } else if (mDictationLockController.isPresent()) {
            ((DictationLockController)mDictationLockController.get()).transitionToTransferringDraft();
        }
    }

    @Override
    public void setParked(boolean parked) {
        checkForOnlyOneController();

        if (isAddendumStarted()) {
            mAddendumController.setParked(parked);
        } else if (mDictationLockController.isPresent()) {
            ((DictationLockController)mDictationLockController.get()).setParked(parked);
        }
    }

    @Override
    public void transitionToTransferring() {
        checkForOnlyOneController();

        if (isAddendumStarted()) {
            mAddendumController.transitionToTransferring();
        } else if (mDictationLockController.isPresent()) {
            ((DictationLockController)mDictationLockController.get()).transitionToTransferring();
        }
    }

    @Override
    public void transitionToTransferringDraft() {
        checkForOnlyOneController();

        if (isAddendumStarted()) {
            mAddendumController.transitionToTransferringDraft();
        } else if (mDictationLockController.isPresent()) {
            ((DictationLockController)mDictationLockController.get()).transitionToTransferringDraft();
        }
    }

    @Override
    public void transitionToLongTermParked() {
        checkForOnlyOneController();

        if (isAddendumStarted()) {
            mAddendumController.transitionToLongTermParked();
        } else if (mDictationLockController.isPresent()) {
            ((DictationLockController)mDictationLockController.get()).transitionToLongTermParked();
        }
    }

    /**
     * Each call asks the factory for a fresh lock manager and a fresh error listener; it is
     * reached only through ensureDictationLockControllerExists, so one controller is built per
     * state object.
     */
    private final DictationLockController buildNewDictationController() {
        DictationLockManager dictationLockManager = mDictationLockManagerFactory.create(mUniversalItemId,
                mPacsStoresLinkingInformation);

        return new DefaultDictationLockController(mLocalStateTracker, dictationLockManager,
                createDictationControllerErrorListener());
    }

    private DictationControllerErrorListener createDictationControllerErrorListener() {
        return new DictationControllerErrorListener() {
            @Override
            public void lockIsAlreadyTaken(final String userName, final String machineName) {
                // The message combines the other user, their machine and the item's accession
                // number, and is reported as a locking error rather than an unknown one.
                String unlockMessage = DictationSystemUtilities.buildLockingErrorMessage(userName,
                        machineName, mUniversalItemId.getAccessionNumber());

                dispatchError(unlockMessage, true);
            }

            @Override
            public void unknownError(String errorMessage) {
                dispatchError(errorMessage, false);
            }

            // Chooses lockError or unknownLockingError, then drops the handler reference; with no
            // handler set, the error is discarded.
            private void dispatchError(String errorMessage, boolean isLockingError) {
                if (mWorklistLockingErrorHandler != null) {
                    if (isLockingError) {
                        mWorklistLockingErrorHandler.lockError(errorMessage, mUniversalItemId);
                    } else {
                        mWorklistLockingErrorHandler.unknownLockingError(errorMessage, mUniversalItemId);
                    }
                    mWorklistLockingErrorHandler = null;
                }
            }
        };
    }

    @Override
    public void startDictation() {
        // Any existing addendum controller blocks dictation here, even one created only by
        // resumeTransferring.
        throwIfAddendumStarted();
        ensureDictationLockControllerExists();
        // Skipping when already dictating makes repeated calls harmless.
        if (!((DictationLockController)mDictationLockController.get()).isDictating()) {
            ((DictationLockController)mDictationLockController.get()).startDictation();
        }
    }

    @Override
    public DictationLockStatus startSynchronousDictation() {
        throwIfAddendumStarted();
        ensureDictationLockControllerExists();

        // When the controller is already dictating, a freshly constructed status is returned
        // instead of calling the controller again.
        DictationLockStatus status = new DictationLockStatus();
        if (!((DictationLockController)mDictationLockController.get()).isDictating()) {
            status = ((DictationLockController)mDictationLockController.get()).startSynchronousDictation();
        }
        return status;
    }

    @Override
    public void ensureDictationLockControllerExists() {
        if (!mDictationLockController.isPresent()) {
            mDictationLockController = Optional.of(buildNewDictationController());
        }
    }

    private void checkForOnlyOneController() {
        // Both conditions are needed: an addendum plus a dictation controller that exists but has
        // not started passes this check.
        if (isAddendumStarted() && isDictationStarted()) {
            throw new IllegalStateException("We should not have an addendum and a dictation controller for "
                    + mUniversalItemId);
        }
    }

    private boolean isDictationStarted() {
        return mDictationLockController.isPresent() && ((DictationLockController)mDictationLockController.get())
                .isStarted();
    }

    /**
     * Injected so the state can be built with any addendum controller implementation; receives the
     * same item id and linking flag as the lock manager factory.
     */
    public interface AddendumControllerFactory {
        AddendumController create(UniversalWorkflowItemId universalItemId, boolean pacsStoresLinkingInformation);
    }

    public interface DictationLockManagerFactory {
        DictationLockManager create(final UniversalWorkflowItemId universalItemId,
                boolean pacsStoresLinkingInformation);
    }
}
