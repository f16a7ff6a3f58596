/*
 * Base class for dictation systems where recording is done by an external program and this
 * application tracks which worklist orders are open. Opening an order through
 * flagOrderAsCurrentHook records it in two maps and forwards it to the synchronization strategy.
 * closeHook undoes both and tells the strategy to close it. At construction the strategy receives
 * an adapter so it can call back for the open-dictation count, the subclass openDictationHook and
 * the lock state. Audio panels are chosen per order from the computed dictation state, and every
 * panel listener reports completion through signalMarkAsCompleted.
 */
package com.syrobex.rwl.integration;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Maps;
import com.syrobex.audio.ui.ThirdPartyAudioPanelListener;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.desktoputilities.session.SessionIdTracker;
import com.syrobex.lib.desktoputilities.workflow.CloseCommand;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata.ClosingContext;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.dataservice.WorklistServiceQueryUtils;
import com.syrobex.rwl.dictation.AbstractDictationSystem;
import com.syrobex.rwl.dictation.AsynchronousDictationSystemUtilities.AudioPanel;
import com.syrobex.rwl.dictation.DictationFinalizer;
import com.syrobex.rwl.dictation.DictationLockController;
import com.syrobex.rwl.dictation.DictationState;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemEnum;
import com.syrobex.rwl.dictation.DictationSystemPreferences;
import com.syrobex.rwl.dictation.DictationSystemUtilities;
import com.syrobex.rwl.dictation.NextOrderCommand;
import com.syrobex.rwl.dictation.OrderDictationState;
import com.syrobex.rwl.dictation.SpeechMikeButtonRelayManager;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.worklist.integration.WorklistErrorList;
import com.syrobex.worklist.workflow.DictationLockStatus;
import com.syrobex.worklist.workflow.OrderClosingTabListener;
import com.syrobex.worklist.workflow.OrderEvent;

import javax.sound.sampled.AudioFormat;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public abstract class ThirdPartyDictationSystem extends AbstractDictationSystem {

    /**
     * Order-closing listeners keyed by the universal item id. flagOrderAsCurrentHook stores the
     * first non-null listener seen for an item, and closeHook drops it.
     */
    private final Map mOrderClosingTabListeners;

    /**
     * Opened orders, keyed by the WorkflowItemId that WorklistOrderUtils.convert derives from each
     * universal id, with that universal id as the value. Ids that arrive as plain WorkflowItemIds
     * can be mapped back through lookup.
     */
    private final Map mOpenedDictationMap;

    /**
     * Protected so subclasses can talk to the external program through it; it also receives the
     * callback adapter built in the constructor.
     */
    protected final ThirdPartyDictationSynchronizationStrategy mSynchronizationStrategy;

    private final WorklistDataService mWorklistDataService;

    public ThirdPartyDictationSystem(DictationSystemEnum dictationSystemType, WorklistDataService worklistDataService,
            WorklistErrorList errorList, LocalOrderStateTracker localOrderStateTracker,
            NextOrderCommand nextOrderCommand, PreferenceNodeInterface system, DictationSystemPreferences prefs,
            DictationFinalizer dictationFinalizer,
            ThirdPartyDictationSynchronizationStrategy synchronizationStrategy, SessionIdTracker sessionIdTracker) {
        // Delegates with multiDictationLocked set to false.
        this(dictationSystemType, worklistDataService, errorList, localOrderStateTracker, nextOrderCommand, system,
                prefs, dictationFinalizer, synchronizationStrategy, sessionIdTracker, false);
    }

    public ThirdPartyDictationSystem(DictationSystemEnum dictationSystemType, WorklistDataService worklistDataService,
            WorklistErrorList errorList, LocalOrderStateTracker localOrderStateTracker,
            NextOrderCommand nextOrderCommand, PreferenceNodeInterface system, DictationSystemPreferences prefs,
            DictationFinalizer dictationFinalizer,
            ThirdPartyDictationSynchronizationStrategy synchronizationStrategy, SessionIdTracker sessionIdTracker,
            boolean multiDictationLocked) {
        // The button relay passed to the base class is the shared singleton from
        // SpeechMikeButtonRelayManager.
        super(dictationSystemType, worklistDataService, errorList, localOrderStateTracker, SpeechMikeButtonRelayManager
            .getInstance(), nextOrderCommand, system, prefs, dictationFinalizer, sessionIdTracker, multiDictationLocked,
                false);
        mSynchronizationStrategy = synchronizationStrategy;

        // Each adapter call is forwarded to this instance, so the strategy sees the live open
        // count, the subclass hook and the current lock state rather than a snapshot.
        mSynchronizationStrategy
            .setThirdPartyDictation(new ThirdPartyDictationInterface() {
                public DictationSystemEnum getDictationSystemType() {
                    return ThirdPartyDictationSystem.this.getDictationSystemType();
                }

                public int getNumberOfOpenDictations() {
                    return ThirdPartyDictationSystem.this.getNumberOfOpenDictations();
                }

                public void openDictation(UniversalWorkflowItemId uwirid) {
                    ThirdPartyDictationSystem.this.openDictationHook(uwirid);
                }

                // Reports true only when a lock controller exists for the item and that controller
                // is dictating; an absent controller counts as not locked.
                public boolean isLocked(UniversalWorkflowItemId uwirid) {
                    Optional lockController =
                            ThirdPartyDictationSystem.this.getDictationLockController(uwirid);
                    return lockController.isPresent() && ((DictationLockController) lockController.get()).isDictating();
                }
            });

        mOrderClosingTabListeners = Maps.newHashMap();

        mOpenedDictationMap = Maps.newHashMap();

        mWorklistDataService = worklistDataService;
    }

    public final WorklistDataService getWorklistDataService() {
        return mWorklistDataService;
    }

    protected abstract void openDictationHook(UniversalWorkflowItemId id);

    /**
     * Computes the order's dictation state from its lock controller and the configured algorithm,
     * then builds the matching panel. The addendum panel is also told whether a report is already
     * available for the order.
     */
    protected final AudioPanel buildAudioPanel(WorklistOrder order, UniversalWorkflowItemId itemId) {

        Optional dictationLockController = getDictationLockController(itemId);
        OrderDictationState result =
                DictationSystemUtilities.determineThirdPartyOrderDictationState(order, itemId,
                        dictationLockController, getOrderDictationStateAlgorithm());
        switch (result) {
        case WARNING_PANEL:
            // The warning case takes the controller out of the Optional, so it expects one to be
            // present; get on an absent Guava Optional throws IllegalStateException.
            return buildWarningPanel(order, (DictationLockController) dictationLockController.get());

        case DICTATION:
            return buildDictationPanel(itemId);

        case ADDENDUM:
            return buildAddendumPanel(itemId, WorklistOrderUtils.isReportAvailable(order));

        default:
            // Any OrderDictationState value without a case here fails when the panel is built
            // rather than showing nothing.
            throw new IllegalStateException("unknown enum type: " + result);
        }
    }

    /**
     * Lock requests, including those made by panel listeners through acquireLock, go through the
     * blocking setup path.
     */
    @Override
    public DictationLockStatus acquireDictationLock(UniversalWorkflowItemId itemId) {
        return setupBlockingDictation(itemId);
    }

    /**
     * Hook run after each dictation that a panel listener reports as completed. It is empty here,
     * so subclasses override it to notify the external program.
     */
    protected void signalMarkAsCompleted(UniversalWorkflowItemId itemId) {
    }

    protected final void release(UniversalWorkflowItemId itemId) {
        // Hands the item back to the synchronization strategy; neither map in this class is
        // changed.
        mSynchronizationStrategy.release(itemId);
    }

    protected final void flagOrderAsCurrentHook(OrderEvent event) {
        UniversalWorkflowItemId itemId = event.getLoadedItemId();
        // The converted id is used as the key so that later lookups by WorkflowItemId find the
        // universal id; reopening the same order overwrites the same entry.
        mOpenedDictationMap.put(WorklistOrderUtils.convert(itemId), itemId);

        // Only the first listener for an item is kept: a later event for an item that is still
        // open does not replace it, and a null listener is never stored.
        if (event.getOrderClosingTabListener() != null && !mOrderClosingTabListeners.containsKey(itemId)) {
            mOrderClosingTabListeners.put(itemId, event.getOrderClosingTabListener());
        }
        // The strategy is told last, after both maps already hold the item.
        mSynchronizationStrategy.flagOrderAsCurrent(itemId, event.getLoadType());
    }

    /**
     * Removes the order from both maps before telling the strategy to close it, so lookup and
     * getOpenedUniversalItemIds stop reporting it from here on. Removing an id that was never
     * opened changes nothing.
     */
    protected void closeHook(OrderEvent event) {
        mOpenedDictationMap.remove(WorklistOrderUtils.convert(event.getLoadedItemId()));
        mOrderClosingTabListeners.remove(event.getLoadedItemId());
        mSynchronizationStrategy.close(event.getLoadedItemId());
    }

    public final ImmutableSet<UniversalWorkflowItemId> getOpenedUniversalItemIds() {
        // Copies the current values, so the returned set does not change when orders are later
        // opened or closed.
        return ImmutableSet.copyOf(mOpenedDictationMap.values());
    }

    public final UniversalWorkflowItemId lookup(WorkflowItemId itemId) {
        // Returns null when the order is not currently open.
        return (UniversalWorkflowItemId) mOpenedDictationMap.get(itemId);
    }

    public final OrderClosingTabListener getOrderCloseTabListener(UniversalWorkflowItemId itemId) {
        return (OrderClosingTabListener) mOrderClosingTabListeners.get(itemId);
    }

    protected ClosingContext getClosingContext() {
        return ClosingContext.THIRD_PARTY_DICTATION;
    }

    protected AudioPanel buildWarningPanel(WorklistOrder order, DictationLockController controller) {
        return DictationSystemUtilities.buildWarningPanel(order, controller, getLocalOrderStateTracker());
    }

    protected AudioPanel buildDictationPanel(UniversalWorkflowItemId itemId) {
        // The panel offers a stop action only for the currently loaded order, which is checked
        // with equals against getCurrentOrder.
        boolean stopAction = itemId.equals(getCurrentOrder());
        return mSynchronizationStrategy.buildDictationPanel(itemId, stopAction,
                createThirdPartyAudioPanelListener(itemId), getLocalOrderStateTracker(), getAudioGuiPreferenceNode(),
                true);
    }

    protected AudioPanel buildAddendumPanel(UniversalWorkflowItemId itemId, boolean available) {
        return mSynchronizationStrategy.buildAddendumPanel(itemId, createThirdPartyAudioPanelListener(itemId),
                available);
    }

    /**
     * Always yields exactly one closing entry. Its message depends on whether the unsaved work is
     * an addendum, and its command can save that work.
     */
    protected List confirmClosingHook(UniversalWorkflowItemId itemId, boolean addendum) {
        return Collections.singletonList(new ClosingMetadata(getClosingContext(),
                DictationSystemUtilities.createUnsavedDictationMessage(addendum), createCommand(itemId, addendum)));
    }

    protected final CloseCommand createCommand(final UniversalWorkflowItemId itemId, final boolean addendum) {
        return new CloseCommand() {
            // Saving reports completion through a fresh listener, with no audio format, no data
            // and attached set to false. Both the base completion handling and
            // signalMarkAsCompleted therefore run for the item.
            public void save() {
                createThirdPartyAudioPanelListener(itemId).dictationCompleted(null, null, false, addendum);
            }

            // Discarding and cancelling take no action here.
            public void discard() {
            }

            public void cancel() {
            }
        };
    }

    /*
     * Static Utility Methods
     */
    public static boolean sameOrder(WorkflowItemId workflowItemId, UniversalWorkflowItemId universalWorkflowItemId) {
        // Either id being null yields false. Otherwise the universal id is converted exactly as
        // flagOrderAsCurrentHook converts its map keys before the two are compared.
        if (workflowItemId == null) {
            return false;
        }
        if (universalWorkflowItemId == null) {
            return false;
        }
        return workflowItemId.equals(WorklistOrderUtils.convert(universalWorkflowItemId));
    }

    protected final ThirdPartyAudioPanelListener createThirdPartyAudioPanelListener(UniversalWorkflowItemId itemId) {
        // Each call creates a new listener bound to this system and the item; listeners are not
        // cached.
        return new ThirdPartyDictationAudioPanelListener(this, itemId);
    }

    /**
     * Returns the universal id only when the order is open here; every other path throws. The
     * messages distinguish three cases: an unknown accession number, a patient id mismatch, and a
     * known order that is not open.
     */
    protected UniversalWorkflowItemId getOrder(WorkflowItemId workflowItemId) throws ThirdPartyMessageException {
        // see if this accession number is opened in IV
        UniversalWorkflowItemId universalWorkflowItemId = lookup(workflowItemId);
        if (universalWorkflowItemId != null) {
            return universalWorkflowItemId;
        } else {
            // The worklist service is queried by accession number alone, without reports, only to
            // pick the right error message.
            WorklistOrder worklistOrder =
                    WorklistServiceQueryUtils.queryWorklistOrderWithoutReports(getWorklistDataService()
                            .getWorklistService(), workflowItemId.getAccessionNumber());
            if (worklistOrder == null) {
                throw new ThirdPartyMessageException(String.format(
                        "Order with accession number %s does not exist in MelvaVo Worklist.",
                        workflowItemId.getAccessionNumber()));
            } else {
                String viewerPatientId = worklistOrder.getPatient().getPatientId();
                // For example, if the order is found with patient id A but the incoming id carries
                // B, the mismatch message is thrown. If both are A, the code falls through to the
                // not-opened message.
                if (!viewerPatientId.equals(workflowItemId.getPatientId())) {
                    throw new ThirdPartyMessageException(String.format(
                            "Order with accession number %s exists in MelvaVo Worklist, but is not "
                            + "associated with patient id %s.", workflowItemId.getAccessionNumber(), workflowItemId
                                    .getPatientId()));
                }
                throw new ThirdPartyMessageException(String.format(
                        "Order with accession number %s is not currently opened in MelvaVo Worklist.",
                        workflowItemId.getAccessionNumber()));
            }
        }
    }

    /**
     * Returns false, meaning the save is acceptable, only when an addendum has started, or when
     * the lock controller is dictating and holds the lock. Every other case logs an error naming
     * the item and returns true.
     */
    protected boolean isIllegalState(UniversalWorkflowItemId itemId, ThirdPartyLogger logger) {
        DictationState dictationState = getDictationState(itemId);
        // A missing state is logged and then falls through to the final return true.
        if (dictationState == null) {
            logger.printError("saved an order that we don't have registered as open. DictationState is null: " + itemId);
        } else if (dictationState.isAddendumStarted()) {
            return false;
        } else {
            if (dictationState.getDictationLockController().isPresent()) {
                DictationLockController controller =
                        dictationState.getDictationLockController().get();
                if (controller.isDictating()) {
                    if (controller.isLocked()) {
                        return false;
                    } else if (controller.hasLockingAttemptFailed()) {
                        logger.printError("saved an order that is in an illegal state - order is not locked and not an addendum: "
                                + itemId
                                + " locking failed."
                                + DictationSystemUtilities.buildWarningMessage(controller));
                    } else {
                        logger.printError("saved an order that is in an illegal state - order is \"isDictating\" but not locked and not an addendum: "
                                + itemId);
                    }
                } else {
                    logger.printError("saved an order that is in an illegal state - we did not start a dictation or addendum for this order: "
                            + itemId);
                }
            } else {
                logger.printError("saved an order that is in an illegal state - dictationLockController is null when trying to save order's dictation: "
                        + itemId);
            }
        }
        return true;
    }

    /**
     * Names the external system twice and the order's accession number once, with a leading and
     * trailing newline so the text can be embedded in a longer message.
     */
    public String buildSyncErrorMessage(UniversalWorkflowItemId itemId, String dictationSystemName) {
        return String
                .format(
                        "\nCould not synchronize with %s to open order with accession number %s.\n"
                                + "Before dictating, make sure that the same order appears in MelvaVo and %s.\n",
                        dictationSystemName, itemId.getAccessionNumber(), dictationSystemName);
    }

    /*
     * Inner Classes
     */
    private class ThirdPartyDictationAudioPanelListener extends AbstractDictationSystem.BasicDictationAudioPanelListener
            implements ThirdPartyAudioPanelListener {
        public ThirdPartyDictationAudioPanelListener(ThirdPartyDictationSystem dictationSystem,
                UniversalWorkflowItemId itemId) {
            // Qualified superclass constructor call: the base listener is an inner class, so its
            // enclosing instance is bound explicitly to the given system.
            // createThirdPartyAudioPanelListener always passes this same system.
            dictationSystem.super(itemId);
        }

        public DictationLockStatus acquireLock() {
            // Routes through acquireDictationLock, so a subclass override of that method also
            // governs locks requested from the panel.
            return acquireDictationLock(getItemId());
        }

        public void dictationCompleted(AudioFormat af, byte[] data, boolean attached, boolean isAddendum) {
            // The base completion handling runs first, and the subclass hook is called only after
            // it returns.
            super.dictationCompleted(af, data, attached, isAddendum);
            signalMarkAsCompleted(getItemId());
        }
    }
}
