/*
 * Receives transfer-manager callbacks for groups of workflow item ids and drives the
 * DictationState registered for each group. Start callbacks only write trace lines. Completion
 * callbacks remove the group's state from a cache and move it to done, or to long-term parked for
 * drafts. Error callbacks log and report to the user's error list, and fatal ones also remove and
 * cancel the state. States are registered through addDictationState, or created by
 * ensureDictationStateExists on the event dispatch thread. The cache is picked once in the
 * constructor: one keyed per single id, or one keyed by the whole id set.
 */
package com.syrobex.rwl.dictation;

import GuiUtilities.Event.EventQueueUtilities;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Maps;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.dictation.DefaultDictationState.AddendumControllerFactory;
import com.syrobex.rwl.dictation.DefaultDictationState.DictationLockManagerFactory;
import com.syrobex.rwl.dictation.transfermanager.TransferListener;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.worklist.integration.WorklistErrorList;

import java.util.List;
import java.util.Map;

/**
 * Listener for transfer events: logs progress, transitions DictationStates when uploads succeed, and reports
 * errors to the error list that a dictation user sees.
 */
class TransferManagerListener implements TransferListener {
    private final LocalOrderStateTracker mLocalOrderStateTracker;

    private final DictationStateCache mDictationStateCache;
    private final WorklistErrorList mErrorList;
    private final DictationLockManagerFactory mDictationLockManagerFactory;
    private final AddendumControllerFactory mAddendumControllerFactory;

    public TransferManagerListener(LocalOrderStateTracker localOrderStateTracker,
            DictationLockManagerFactory dictationLockManagerFactory,
            AddendumControllerFactory addendumControllerFactory,
            WorklistErrorList errorList, boolean isDictationArchiveCompatible) {
        mLocalOrderStateTracker = localOrderStateTracker;
        mDictationLockManagerFactory = dictationLockManagerFactory;
        mAddendumControllerFactory = addendumControllerFactory;
        mErrorList = errorList;
        // Archive-compatible setups key states by the whole id set. The other cache only accepts
        // one-element sets on remove and get, so with it, completion and fatal callbacks must pass
        // single-item lists or Preconditions throws IllegalArgumentException.
        mDictationStateCache =
                isDictationArchiveCompatible ? new DictationStateCacheVersion5()
                        : new DictationStateCacheVersion1();
    }

    @Override
    public void conversionStarted(List<WorkflowItemId> uploadItems) {
        DebugUtilities.printTrace("Conversion started for " + uploadItems);
    }

    @Override
    public void audioUploadStarted(List<WorkflowItemId> uploadItems) {
        DebugUtilities.printTrace("Uploading audio for " + uploadItems);
    }

    @Override
    public void reportUploadStarted(List<WorkflowItemId> uploadItems) {
        DebugUtilities.printTrace("Sending report for " + uploadItems);
    }

    @Override
    public void saveDraftSaveStarted(List<WorkflowItemId> uploadItems) {
        DebugUtilities.printTrace("Saving draft for " + uploadItems);
    }

    @Override
    public void audioUploadCompleted(List<WorkflowItemId> uploadItems) {
        transitionToDone(uploadItems, UploadType.AUDIO);
    }

    @Override
    public void reportUploadCompleted(List<WorkflowItemId> uploadItems) {
        transitionToDone(uploadItems, UploadType.REPORT);
    }

    @Override
    public void saveDraftSaveCompleted(List<WorkflowItemId> uploadItems) {
        transitionToDone(uploadItems, UploadType.DRAFT);
    }

    @Override
    public void dictationArchiveDataUploadStarted(List<WorkflowItemId> uploadItems) {
        DebugUtilities.printTrace("Uploading " + UploadType.DICTATION_ARCHIVE_DATA.toString() + " for " + uploadItems);
    }

    @Override
    public void dictationArchiveDataUploadCompleted(List<WorkflowItemId> uploadItems) {
        transitionToDone(uploadItems, UploadType.DICTATION_ARCHIVE_DATA);
    }

    @Override
    public void error(List<WorkflowItemId> ignored, String errorMessage) {
        displayError(errorMessage, true);
    }

    @Override
    public void fatalError(List<WorkflowItemId> uploadItems, String errorMessage) {
        // The fatal message is shown non-silently, then the state is taken out of the cache so no
        // later completion can transition it, and it is cancelled.
        displayError(errorMessage, false);
        DictationState dictationState = mDictationStateCache.removeDictationState(ImmutableSet.copyOf(uploadItems));
        if (dictationState != null) {
            dictationState.cancel();
        }
    }

    /**
     * The universal id is expanded into all its workflow item ids, so the cache key matches the id
     * lists the transfer callbacks pass later.
     */
    public void addDictationState(UniversalWorkflowItemId universalWorkflowItemId,
            DictationState dictationState) {
        ImmutableSet<WorkflowItemId> setOfSelectedWiis = ImmutableSet.copyOf(
                WorklistOrderUtils.extractAllWorkflowItemIdsAsList(universalWorkflowItemId));
        mDictationStateCache.addDictationState(setOfSelectedWiis, dictationState);
    }

    private void transitionToDone(List<WorkflowItemId> uploadItems, UploadType type) {
        // Removing before transitioning means a repeated completion for the same ids finds nothing
        // and only logs. With the per-id cache, a group {A, B} returns null when A completes and
        // the state when B completes, so the transition happens once.
        DictationState dictationState = mDictationStateCache.removeDictationState(ImmutableSet.copyOf(uploadItems));
        if (dictationState != null) {
            switch (type) {
            case AUDIO:
            case REPORT:
            case DICTATION_ARCHIVE_DATA:
                dictationState.transitionToDone();
                break;
            case DRAFT:
                // Drafts are parked long-term rather than finished, since only a draft save
                // completed.
                dictationState.transitionToLongTermParked();
                break;
            default:
                // All four constants are handled above, so this is reached only if a constant is
                // added without a case here.
                throw new IllegalArgumentException("Unknown upload type: " + type);
            }
        }
        DebugUtilities.printTrace(type + " upload successful for " + uploadItems);
    }

    // This class is not thread safe, so it must be used on the event dispatch thread.
    @Override
    public void ensureDictationStateExists(final List<WorkflowItemId> orders, final boolean activeTransferExists,
            final boolean isReadOnly, final boolean resumeTransfer) {
        // Runs before any cache access, because both caches are plain HashMaps with no locking.
        EventQueueUtilities.ensureEventDispatcherThread();
        // Create a DictationState for resuming transfers if none exists yet.
        ImmutableSet<WorkflowItemId> orderSet = ImmutableSet.copyOf(orders);
        // An existing state is kept as is, so a resumed transfer never replaces a state already
        // tracking these orders.
        if (mDictationStateCache.getDictationState(orderSet) != null) {
            return;
        }

        final UniversalWorkflowItemId uwii = WorklistOrderUtils.createUniversalItemIdFromScratch(orders);
        final DictationState ds = new DefaultDictationState(
                uwii, mLocalOrderStateTracker, mDictationLockManagerFactory, mAddendumControllerFactory, isReadOnly);
        ds.resumeTransferring(activeTransferExists, resumeTransfer);
        // Registration goes through addDictationState, which derives the key set from uwii rather
        // than from the orders list.
        addDictationState(uwii, ds);
    }

    /**
     * The silent flag chooses addSilently over add. A null error list means the message is only
     * logged.
     */
    private void displayError(String message, boolean silent) {
        DebugUtilities.printError(message);
        if (mErrorList != null) {
            if (silent) {
                mErrorList.addSilently(message);
            } else {
                mErrorList.add(message);
            }
        }
    }

    /**
     * The display strings feed toString, so trace lines read, for example, "Draft upload
     * successful for [...]".
     */
    enum UploadType {
        AUDIO("Audio"), REPORT("Report"), DRAFT("Draft"), DICTATION_ARCHIVE_DATA("Dictation Archive");

        private final String mDisplayString;

        UploadType(String displayString) {
            mDisplayString = displayString;
        }

        @Override
        public String toString() {
            return mDisplayString;
        }
    }

    /**
     * Lookup contract: get and remove take an id set and return the matching state or null. Remove
     * returns non-null only when the caller should transition that state.
     */
    @VisibleForTesting
    interface DictationStateCache {

        void addDictationState(ImmutableSet<WorkflowItemId> set, DictationState dictationState);

        DictationState removeDictationState(ImmutableSet<WorkflowItemId> set);

        DictationState getDictationState(ImmutableSet<WorkflowItemId> set);

    }

    @VisibleForTesting
    static class DictationStateCacheVersion1 implements DictationStateCache {
        private static final String EXPECTED_SIZE_OF_ONE = "workflowItemIds must of of size 1.";
        /**
         * Maps each WorkflowItemId to the entry holding its whole group and the associated DictationState.
         */
        private final Map<WorkflowItemId, WiiAndDictationState> mDictationStatesCache = Maps.newHashMap();

        /**
         * Groups a set of WorkflowItemIds with their associated DictationState.
         */
        class WiiAndDictationState {
            /**
             * The whole group is kept so removal can check whether any sibling id is still
             * pending.
             */
            final ImmutableSet<WorkflowItemId> mSetOfWii;
            final DictationState mDictationState;

            public WiiAndDictationState(ImmutableSet<WorkflowItemId> setOfWII, DictationState dictationState) {
                mSetOfWii = setOfWII;
                mDictationState = dictationState;
            }
        }

        /**
         * Stores the DictationState under each WorkflowItemId of the set, all sharing one entry. Ids that
         * already map to another DictationState are skipped.
         */
        @Override
        public void addDictationState(ImmutableSet<WorkflowItemId> set, DictationState dictationState) {
            // One entry object is shared by every id of the set, so removing one id leaves the
            // siblings pointing at the same state.
            WiiAndDictationState wiiAndState = new WiiAndDictationState(set, dictationState);
            for (WorkflowItemId workflowItemId : set) {
                // Re-adding the same state for an id replaces its entry with the new one. A
                // different state is ignored with a warning, so the first registered state wins
                // per id.
                if (mDictationStatesCache.containsKey(workflowItemId)
                        && mDictationStatesCache.get(workflowItemId).mDictationState != dictationState) {
                    DebugUtilities.printWarning("TransferManagerListener: "
                            + "detected a new dictation state for this collection "
                            + "of WorkflowItemIds. Skipping dictation state because it already "
                            + "exists for " + workflowItemId + " of set: " + set);
                } else {
                    mDictationStatesCache.put(workflowItemId, wiiAndState);
                }
            }
        }

        /**
         * Removes the entry for the single given WorkflowItemId and returns its DictationState only once no
         * other member of its group is left in the cache.
         */
        @Override
        public DictationState removeDictationState(ImmutableSet<WorkflowItemId> set) {
            // Only one id is accepted at a time. The group's state is handed out only after every
            // member has been removed individually.
            Preconditions.checkArgument(set.size() == 1, EXPECTED_SIZE_OF_ONE);
            WiiAndDictationState state = mDictationStatesCache.remove(set.iterator().next());
            if (state == null) {
                return null;
            }
            // For example, with {A, B} cached, removing A leaves B present, so this returns null.
            // Removing B then finds no members left and returns the state.
            if (!exists(state.mSetOfWii)) {
                return state.mDictationState;
            }
            return null;
        }

        /**
         * Whether any member of the set is still in the cache.
         */
        private boolean exists(ImmutableSet<WorkflowItemId> setOfSelectedWiis) {
            for (WorkflowItemId workflowItemId : setOfSelectedWiis) {
                if (mDictationStatesCache.containsKey(workflowItemId)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public DictationState getDictationState(ImmutableSet<WorkflowItemId> set) {
            Preconditions.checkArgument(set.size() == 1, EXPECTED_SIZE_OF_ONE);
            WorkflowItemId workflowItemId = set.iterator().next();
            // Rejects a null element, since a null id would otherwise just miss the map and look
            // like an absent state.
            Preconditions.checkNotNull(workflowItemId);
            WiiAndDictationState state = mDictationStatesCache.get(workflowItemId);
            if (state == null) {
                return null;
            }
            return state.mDictationState;
        }
    }

    @VisibleForTesting
    static class DictationStateCacheVersion5 implements DictationStateCache {
        /**
         * Maps sets of WorkflowItemIds to their DictationState.
         */
        private final Map<ImmutableSet<WorkflowItemId>, DictationState> mDictationStatesCache = Maps.newHashMap();

        @Override
        public void addDictationState(ImmutableSet<WorkflowItemId> set, DictationState dictationState) {
            // Keys must equal the whole set: {A, B} is one key, and {A} will not find it. Putting
            // the same state again is harmless, and a different state for an existing set is
            // ignored.
            if (mDictationStatesCache.containsKey(set) && mDictationStatesCache.get(set) != dictationState) {
                DebugUtilities.printWarning("TransferManagerListener: "
                        + "detected a new dictation state for this collection "
                        + "of WorklistItemIds. Skipping dictation state because it already "
                        + "exists for " + set);
                return;
            }
            mDictationStatesCache.put(set, dictationState);
        }

        @Override
        public DictationState removeDictationState(ImmutableSet<WorkflowItemId> set) {
            // Returns the state as soon as the exact set completes, with no per-member counting.
            return mDictationStatesCache.remove(set);
        }

        @Override
        public DictationState getDictationState(ImmutableSet<WorkflowItemId> set) {
            return mDictationStatesCache.get(set);
        }
    }
}
