package com.syrobex.twl.workflow.mediator;

import static GuiUtilities.Event.EventQueueUtilities.ensureEventDispatcherThread;
import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Preconditions.checkState;
import static com.google.common.collect.Lists.transform;
import static com.syrobex.twl.localstate.LocalTranscriptionState.DONE;
import static com.syrobex.twl.localstate.LocalTranscriptionState.TRANSCRIBING;
import static com.syrobex.twl.workflow.mediator.TranscriptionWorkflowMediator.ExpectedItemState.CANCEL_LOCK_IF_ACQUIRED;
import static com.syrobex.twl.workflow.mediator.TranscriptionWorkflowMediator.ExpectedItemState.LOCK_HAS_ALREADY_BEEN_RELEASED;
import static com.syrobex.twl.workflow.mediator.TranscriptionWorkflowMediator.ExpectedItemState.UNKNOWN;

import com.google.common.base.Function;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistItemId;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;
import com.syrobex.lib.desktoputilities.workflow.CloseCommand;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata.ClosingContext;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.twl.localstate.LocalTranscriptionState;
import com.syrobex.twl.localstate.LocalTranscriptionStateTracker;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * This class is not threadsafe - please ensure it is called on the EDT only.
 * <p/>
 * Viewers are modules: they are responsible for flagging the item as "opened" upon receipt of an item. Let the viewers
 * consume as many UTIIs as they wish - they will be expected to do the book keeping and know which ones are active.
 * After every call to flagAsOpened, the viewer is required to keep track of whatever were the addition(s) of this
 * method apart from flagging the UTII as opened.
 * @see TranscriptionWorkflowListener
 */
public final class TranscriptionWorkflowMediator implements TranscriptionControl {

    /**
     * To make the code less cryptic
     */
    private static final boolean WITH_LOCK = true;

    /**
     * To make the code less cryptic
     */
    private static final boolean WITHOUT_LOCK = false;

    /**
     * Null object pattern: fails until a real locker is set
     */
    Locker mLocker = new Locker() {
        @Override
        public void acquireLock(TranscriptionistWorklistItem pItem) {
            throw new UnsupportedOperationException("Locker has not been initialized.");
        }

        /**
         * {@inheritDoc}
         */
        public void cancelLock(TranscriptionistItemId pId) {
            throw new UnsupportedOperationException("Locker has not been initialized.");
        }
    };

    final MediatorDataStructure mStore = new MediatorDataStructure();
    final LocalTranscriptionStateTracker mTracker;
    private UniversalTranscriptionItemId mCurrent;
    private final ConfirmationDialog mConfirmationDialog;

    public TranscriptionWorkflowMediator(LocalTranscriptionStateTracker pTracker,
                                         ConfirmationDialog pConfirmationDialog) {
        this.mTracker = pTracker;
        this.mConfirmationDialog = pConfirmationDialog;
    }

    /**
     * Needs to be called before any item is opened with a lock
     */
    public void setLocker(Locker pLocker) {
        ensureEventDispatcherThread();
        mLocker = pLocker;
    }

    public void addTranscriptionModule(TranscriptionModule pViewer) {
        ensureEventDispatcherThread();
        mStore.add(pViewer);
    }

    @Override
    public UniversalTranscriptionItemId open(TranscriptionistWorklistItem pItem) {
        ensureEventDispatcherThread();
        checkNotNull(pItem);

        // An item already open under the same dictation id is not opened again, whether or not it
        // holds a lock; it is made current or brought to front and refreshed, and its existing
        // utii is returned.
        if (exists(pItem)) {
            return makeCurrentAndRefresh(pItem);
        }

        UtiiImplementation utii = new UtiiImplementation();
        mStore.openInternal(pItem, utii, WITHOUT_LOCK);
        makeCurrent(utii);

        return utii;
    }

    /**
     * @throws ServiceException
     *           , IllegalStateException
     */
    @Override
    public UniversalTranscriptionItemId openAndAcquireLock(TranscriptionistWorklistItem pItem) throws ServiceException {
        ensureEventDispatcherThread();
        checkNotNull(pItem);

        if (exists(pItem)) {
            return makeCurrentAndRefresh(pItem);
        }

        DebugUtilities.printTrace("Opening a new transcription: " + pItem.getDictationId());

        // refuses to open when a local state is already recorded for this item
        checkWeCanClaimOwnershipOfLocalState(pItem);

        // acquire the lock, this can fail with a ServiceException
        mLocker.acquireLock(pItem);

        UtiiImplementation utii = new UtiiImplementation();
        mStore.openInternal(pItem, utii, WITH_LOCK);
        // Local state is set only after the item is stored, so cancelLock on close finds both the
        // locked entry and the TRANSCRIBING state it requires.
        mTracker.setLocalState(pItem.getDictationId(), TRANSCRIBING);
        makeCurrent(utii);

        return utii;
    }

    /**
     * Throws an ISE if the local state hints at a problem.
     */
    private void checkWeCanClaimOwnershipOfLocalState(TranscriptionistWorklistItem pItem) throws IllegalStateException {

        LocalTranscriptionState localState = mTracker.getLocalState(pItem.getDictationId());
        if (null == localState) {
            // no state is the expected state
            return;
        }

        // With no local state, the method returns normally; every non-null state ends in an
        // IllegalStateException, and only the message differs.
        List<LocalTranscriptionState> invalidStates = ImmutableList.of(DONE);
        List<LocalTranscriptionState> exceptionalStates = ImmutableList.of(TRANSCRIBING);

        // if we are supposed to reject...
        if (invalidStates.contains(localState)) {
            throw new IllegalStateException("Failure to check the status of the local state before opening " +
                    "(with intent to lock) a transcription. Local state is: " + localState);
        }

        // if we are supposed to reject... for an another reason.
        if (exceptionalStates.contains(localState)) {
            throw new IllegalStateException(
                    "Can't open a new transcription because the local state is unexpected. "
                            + "Item: " + pItem + " local state: " + localState);
        }

        // any other state is unknown
        String msg = "Unknown local state: " + localState;
        throw new IllegalStateException(msg);
    }

    private UniversalTranscriptionItemId makeCurrentAndRefresh(TranscriptionistWorklistItem pItem) {
        UniversalTranscriptionItemId utii = mStore.checkAlreadyOpen(pItem);
        if (utii != null) {
            //
            // Ensure the transcription is visible
            //
            if (!makeCurrent(utii)) {
                // if asked to make current but we have no action taken, ensure the item is visible (sometimes the user will not see an action)
                toFront(utii);
            }

            //
            // Refresh the item
            //
            refreshItem(utii, pItem);
            return utii;
        }

        return null;
    }

    private void toFront(final UniversalTranscriptionItemId pItem) {
        mStore.runOnAllListeners(pItem, new Closure() {
            @Override
            public void apply(Object pModule) {
                TranscriptionWorkflowListener target = (TranscriptionWorkflowListener) pModule;
                target.toFront();
            }
        });
    }

    private boolean exists(TranscriptionistWorklistItem pItem) {
        return null != mStore.checkAlreadyOpen(pItem);
    }

    @Override
    public boolean makeCurrent(final UniversalTranscriptionItemId pCurrent) {
        ensureEventDispatcherThread();
        checkNotNull(pCurrent, "please call background( getCurrent() ) instead of makeCurrent( null ) ");

        // Asking for the item that is already current does nothing and returns false, which
        // makeCurrentAndRefresh uses to decide to call toFront instead.
        if (pCurrent.equals(mCurrent)) {
            return false; // nothing was done
        }

        // The previous current item is backgrounded first, so its listeners get itemBackgrounded
        // before the new item's listeners get markedAsCurrent.
        if (mCurrent != null) {
            DebugUtilities.printTrace("Was asked to make current but the current item was not asked to be put in "
                    + "the background yet! Putting this item in the background: " + mCurrent);
            background(mCurrent);
        }

        // mCurrent is assigned before dispatch; if the item is not in the store, runOnAllListeners
        // throws but mCurrent already points to it.
        mCurrent = pCurrent;
        mStore.runOnAllListeners(pCurrent, new Closure() {
            @Override
            public void apply(Object pModule) {
                TranscriptionWorkflowListener target = (TranscriptionWorkflowListener) pModule;
                target.markedAsCurrent();
            }
        });

        return true; // something was done
    }

    @Override
    public boolean background(UniversalTranscriptionItemId pId) {
        ensureEventDispatcherThread();
        checkNotNull(pId);

        // Only the current item can be backgrounded; any other id returns false without notifying
        // listeners.
        if (!pId.equals(mCurrent)) {
            DebugUtilities.printTrace("Can't background this item as it is not current: " + pId + " current item is: " + mCurrent);
            return false;
        }

        mCurrent = null;
        mStore.runOnAllListeners(pId, new Closure() {
            @Override
            public void apply(Object pModule) {
                TranscriptionWorkflowListener target = (TranscriptionWorkflowListener) pModule;
                target.itemBackgrounded();
            }
        });

        return true;
    }

    @Override
    public boolean confirmAndClose(UniversalTranscriptionItemId pId) {
        ensureEventDispatcherThread();
        checkNotNull(pId);

        if (!pId.equals(mCurrent)) {
            DebugUtilities.printTrace("Closing a transcription that is ***not*** the current transcription: " + pId);
        } else {
            DebugUtilities.printTrace("Closing a transcription that is the current transcription: " + pId);
        }

        // The dialog receives only this item's metadata, each TRANSCRIPTION entry wrapped so that
        // saving it also marks the item as finished.
        boolean confirmed = mConfirmationDialog.displayClosingDialog(collectAllClosingMetadata(pId));

        if (!confirmed) {
            return false;
        }

        // UNKNOWN still cancels the lock of a locked item whose local state is TRANSCRIBING, but
        // without the strict check that throws on any other state.
        closeItem(pId, UNKNOWN);
        return true;
    }

    /**
     * Lets the finisher send the item; once it has, the item is marked finished and closed, its
     * server lock left to the server. False when the item is not open or the finisher refused.
     */
    @Override
    public boolean saveAllAndClose(UniversalTranscriptionItemId pId, ItemFinisher pFinisher) {
        ensureEventDispatcherThread();
        checkNotNull(pId);

        if (mStore.get(pId) == null) {
            DebugUtilities.printTrace("Can't save and close this item as it is not open: " + pId);
            return false;
        }
        if (!pFinisher.finish()) {
            return false;
        }
        mStore.markAsFinished(mLocker, mTracker, pId);
        closeItem(pId, LOCK_HAS_ALREADY_BEEN_RELEASED);
        return true;
    }

    /**
     * Closes the item, cancelling its lock and clearing its local state if the lock was acquired.
     *
     * @param pId
     */
    @Override
    public void closeAndDiscard(UniversalTranscriptionItemId pId) {
        // CANCEL_LOCK_IF_ACQUIRED makes cancelLock throw IllegalStateException when a locked
        // item's local state is not TRANSCRIBING.
        closeItem(pId, CANCEL_LOCK_IF_ACQUIRED);
    }

    public void closeAll() {

        // Each closeItem removes the entry at index 0, so the loop ends when the list is empty; if
        // closeItem throws, the item is never removed and the same exception propagates out of
        // this method.
        while (mStore.mTranscriptions.size() > 0) {
            UniversalTranscriptionItemId utii = ((Transcription) mStore.mTranscriptions.get(0)).mId;
            closeItem(utii, UNKNOWN);
        }

    }

    void closeItem(final UniversalTranscriptionItemId pId,
            ExpectedItemState expectedItemState) {

        // Listeners are told before the lock is cancelled and the item removed, because
        // runOnAllListeners throws IllegalArgumentException once the transcription is no longer in
        // the store.
        mStore.runOnAllListeners(pId, new Closure() {
            @Override
            public void apply(Object pModule) {
                TranscriptionWorkflowListener target = (TranscriptionWorkflowListener) pModule;
                target.closed();
            }
        });

        // LOCK_HAS_ALREADY_BEEN_RELEASED skips cancelLock entirely, so neither the locker nor the
        // local state is touched; every other value goes through cancelLock, and only
        // CANCEL_LOCK_IF_ACQUIRED turns on the locked-and-transcribing check there.
        if (!expectedItemState.equals(LOCK_HAS_ALREADY_BEEN_RELEASED)) {
            mStore.cancelLock(mLocker,
                              mTracker,
                              pId,
                              expectedItemState.equals(CANCEL_LOCK_IF_ACQUIRED));
        }

        // Removal happens after cancelLock, which needs the Transcription entry to read mLocked
        // and mDictationId; if cancelLock throws, the item stays in the store and mCurrent is left
        // as it was.
        mStore.removeItemFrom(pId);

        if (pId.equals(mCurrent)) {
            mCurrent = null;
        }
    }

    public static interface ConfirmationDialog {

        /**
         * @return true on "OK"
         */
        boolean displayClosingDialog(List<ClosingMetadata> pGatheredMetadata);
    }

    interface Closure {

        void apply(Object pModule);

    }

    /**
     * Opaque identifier of an open transcription, to be treated as a *hashkey*.
     */
    static final class UtiiImplementation implements UniversalTranscriptionItemId {
        /**
         * Each id gets a random UUID at creation, so two ids are equal only when they are the same
         * id object; equality never depends on the dictation id.
         */
        private final UUID mUid = UUID.randomUUID();

        @Override
        public final int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + (mUid == null ? 0 : mUid.hashCode());
            return result;
        }

        @Override
        public final boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            UtiiImplementation other = (UtiiImplementation) obj;
            if (mUid == null) {
                if (other.mUid != null) {
                    return false;
                }
            } else if (!mUid.equals(other.mUid)) {
                return false;
            }
            return true;
        }

        @Override
        public String toString() {
            return "UtiiImplementation [mUid=" + mUid + "]";
        }

    }

    /**
     * Holds the information of an open transcription
     */
    static final class Transcription {
        final UniversalTranscriptionItemId mId;
        final TranscriptionistItemId mDictationId;
        final ImmutableList mListener;
        final boolean mLocked;

        Transcription(UniversalTranscriptionItemId pId, TranscriptionistItemId pDictationtId,
                      ImmutableList pListener,
                      boolean pLocked) {
            mId = pId;
            mDictationId = pDictationtId;
            mListener = pListener;
            mLocked = pLocked;
        }

    }

    static final class MediatorDataStructure {

        final List mTranscriptions = Lists.newArrayList();
        private final List mModules = Lists.newArrayList();
        private boolean mIsAlreadyDispatching = false;

        /**
         * @param pId The item that was returned when {@link TranscriptionWorkflowMediator#open(com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem)} was called
         * @throws IllegalStateException
         *           If the item was not opened with a lock or its local state is not transcribing.
         */
        public void markAsFinished(Locker pLocker,
                                   LocalTranscriptionStateTracker pTracker, UniversalTranscriptionItemId pId) {

            Transcription ti = get(pId);
            // Saving a wrapped close command after the item was already removed fails here with a
            // NullPointerException.
            checkNotNull(ti, "The transcription should still be open");

            checkWeAreLockedAndTranscribing(pTracker, ti);

            // Only the local state moves to DONE; a later openAndAcquireLock for the same
            // dictation id is then refused until that state is cleared.
            pTracker.setLocalState(ti.mDictationId, DONE);

            // Leave the server lock alone!
        }

        /**
         * @param pLocker          The locker used to cancel the lock
         * @param pTracker         The local state tracker
         * @param pId              The utii to cancel the lock
         * @param pCheckLocalState Useful to turn off when closing invalid local state items
         *
         * @throws IllegalStateException If the local state is **not** transcribing
         */
        public void cancelLock(Locker pLocker,
                               LocalTranscriptionStateTracker pTracker, UniversalTranscriptionItemId pId, final boolean pCheckLocalState) {
            Transcription ti = get(pId);
            checkNotNull(ti, "The transcription should still be open");

            // Items opened through open() carry mLocked false, so closing them never calls the
            // locker.
            if (!ti.mLocked) {
                // not an error, a normal condition for a not-locked open
                return;
            }

            if (pCheckLocalState) {
                checkWeAreLockedAndTranscribing(pTracker, ti);
            }

            // not really throwing here - things might not be set in the local state to start off with since no state was made
            LocalTranscriptionState localState = pTracker.getLocalState(ti.mDictationId);
            if (!TRANSCRIBING.equals(localState)) {
                return;
            }

            // clean up what's locally known (so nothing out of band interferes once the lock is cancelled)
            pTracker.setLocalState(ti.mDictationId, null);

            pLocker.cancelLock(ti.mDictationId);

        }

        public UniversalTranscriptionItemId checkAlreadyOpen(TranscriptionistWorklistItem pItem) {

            for (Object tt : mTranscriptions) {
                Transcription t = (Transcription) tt;
                if (matches(pItem, t)) {
                    // The exists check in both open methods keeps dictation ids unique in the
                    // store, so the first match is the only one.
                    return t.mId; // there can not be more than one of these
                }
            }

            return null;
        }

        /**
         * @param pUtii
         * @param pClosure
         * @throws IllegalArgumentException
         *           Throws an exception if the utii is not in any transcription directly
         * @throws IllegalStateException
         *           Throws an exception if no re-entrancy is allowed (if the listener attempts to make a recursive call) (if we're already dispatching)
         */
        public void runOnAllListeners(UniversalTranscriptionItemId pUtii, Closure pClosure) {

            checkNotNull(pUtii);

            Transcription transcription = get(pUtii);
            if (transcription == null) {
                throw new IllegalArgumentException("Could not find transcription: " + pUtii);
            }

            // disallow recursion
            if (mIsAlreadyDispatching) {
                throw new IllegalStateException(
                        "Recursive invocation detected in the TranscriptionWorkflowMediator. "
                                + "Are you calling TranscriptionControl methods inside of a TranscriptionWorkflowListener? "
                                + "That is not supported.");
            }

            //invoke

            try {

                mIsAlreadyDispatching = true;

                // mListener is an ImmutableList built once at open time, so modules added later
                // through add() never receive events for items that were already open.
                Iterator itr = transcription.mListener.iterator();
                while (itr.hasNext()) {
                    TranscriptionWorkflowListener listener = (TranscriptionWorkflowListener) itr.next();

                    // listeners can do all sorts of things
                    pClosure.apply(listener);
                }
            } finally {
                mIsAlreadyDispatching = false;
            }
        }

        public void add(TranscriptionModule pModule) {
            mModules.add(pModule);
        }

        public void openInternal(TranscriptionistWorklistItem pItem,
                          UniversalTranscriptionItemId pUtii, boolean pWithLock) {

            // copyOf forces the lazy transform, so flagAsOpened runs exactly once per module at
            // this point rather than on every later iteration of the list.
            ImmutableList codified = ImmutableList.copyOf(
                    transform(mModules, runFlagAsOpened(pItem, pUtii, pWithLock)));

            // The entry is added only after every module has accepted the item; if a flagAsOpened
            // call throws, nothing is stored, and modules already called have flagged an item the
            // mediator does not hold.
            mTranscriptions.add(new Transcription(pUtii, pItem.getDictationId(), codified, pWithLock));
        }

        private Function<TranscriptionModule, TranscriptionWorkflowListener> runFlagAsOpened(
                final TranscriptionistWorklistItem pItem,
                final UniversalTranscriptionItemId pUtii, final boolean pWithLock) {
            return new Function<TranscriptionModule, TranscriptionWorkflowListener>() {

                @Override
                public TranscriptionWorkflowListener apply(TranscriptionModule pModule) {
                    return pModule.flagAsOpened(pUtii, pItem, pWithLock);
                }
            };
        }

        public void removeItemFrom(UniversalTranscriptionItemId pId) {
            Iterator itr = mTranscriptions.iterator();
            while (itr.hasNext()) {
                Transcription t = (Transcription) itr.next();
                if (t.mId.equals(pId)) {
                    itr.remove();
                    return;
                }
            }
            // Removing an id that is not in the store is treated as a caller error rather than
            // ignored.
            throw new IllegalStateException("Item was not in the list: " + pId);
        }

        private Transcription get(UniversalTranscriptionItemId pId) {

            Iterator itr = mTranscriptions.iterator();
            while (itr.hasNext()) {
                Transcription candidate = (Transcription) itr.next();
                if (!candidate.mId.equals(pId)) {
                    continue;
                }

                return candidate;
            }

            return null;
        }

        /**
         * Checks that the item was opened with a lock and that its local state is transcribing.
         *
         * @throws IllegalStateException If the item was not locked or the local state is **not** transcribing
         */
        private static void checkWeAreLockedAndTranscribing(LocalTranscriptionStateTracker pTracker,
                                                     Transcription pTi) {
            if (!pTi.mLocked) {
                throw new IllegalStateException("This item was not opened with a lock.");
            }

            checkState(TRANSCRIBING.equals(pTracker.getLocalState(pTi.mDictationId)), "Local state should be transcribing if we're cancelling the lock!");
        }

        /**
         * If this item belongs to the transcription or not
         */
        private static boolean matches(TranscriptionistWorklistItem pItem, Transcription pT) {
            return pT.mDictationId.equals(pItem.getDictationId());
        }
    }

    enum ExpectedItemState {
        CANCEL_LOCK_IF_ACQUIRED,
        LOCK_HAS_ALREADY_BEEN_RELEASED,
        UNKNOWN
    }

    @Override
    public void refreshItem(UniversalTranscriptionItemId pUtii, final TranscriptionistWorklistItem pLatest) {
        ensureEventDispatcherThread();

        mStore.runOnAllListeners(pUtii, new Closure() {

            @Override
            public void apply(Object pModule) {
                TranscriptionWorkflowListener target = (TranscriptionWorkflowListener) pModule;
                // Listeners receive pLatest, the latest item data.
                target.itemRefreshed(pLatest);
            }
        });
    }

    public List collectAllClosingMetadata() {

        List result = new ArrayList();

        Iterator itr = mStore.mTranscriptions.iterator();
        while (itr.hasNext()) {
            Transcription t = (Transcription) itr.next();
            List localResult = collectAllClosingMetadata(t.mId);
            result.addAll(localResult);
        }

        return result;
    }

    private List collectAllClosingMetadata(final UniversalTranscriptionItemId pId) {

        final ArrayList result = new ArrayList();

        mStore.runOnAllListeners(pId, new Closure() {
            @Override
            public void apply(Object pModule) {
                TranscriptionWorkflowListener target = (TranscriptionWorkflowListener) pModule;

                List tm = target.confirmItemClosing();

                result.addAll(Lists.transform(tm, creatWrapper(pId)));
            }
        });

        return result;
    }

    final Function<ClosingMetadata, ClosingMetadata> creatWrapper(final UniversalTranscriptionItemId pId) {
        return new Function<ClosingMetadata, ClosingMetadata>() {

            @Override
            public ClosingMetadata apply(ClosingMetadata pContent) {
                // Only entries whose context is TRANSCRIPTION get wrapped; entries with other
                // contexts go to the dialog unchanged.
                if (ClosingMetadata.ClosingContext.TRANSCRIPTION.equals(pContent.getContext())) {
                    return wrap(pId, pContent);
                }

                return pContent;
            }
        };
    }

    final ClosingMetadata wrap(final UniversalTranscriptionItemId pId,
            ClosingMetadata pOriginal) {

        final CloseCommand cc = pOriginal.getCloseCommand();

        // The replacement forwards only save, so discard and cancel on a wrapped command never
        // reach the original command.
        CloseCommand replacement = new CloseCommand() {

            @Override
            public void save() {
                // The original save runs first; if it throws, the item is not marked as finished.
                cc.save();
                UniversalTranscriptionItemId utii = pId;
                mStore.markAsFinished(mLocker, mTracker, utii);
            }

            @Override
            public void discard() {
                // only saving is forwarded to the original command
            }

            @Override
            public void cancel() {
                // only saving is forwarded to the original command
            }
        };

        return new ClosingMetadata(ClosingContext.TRANSCRIPTION, pOriginal.getReason(), replacement);
    }

}
