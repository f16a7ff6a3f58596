/*
 * Connects the worklist's dictation workflow to an external reporting application reached through
 * a COM-backed facade, so that both sides show the same open report. Outgoing calls start in the
 * base-class hooks for open, park and close, which ask the transaction manager to open or close
 * the report in the application and then check whether it is out of sync. Incoming callbacks
 * arrive at the nested listener, which resolves the application's dictation to a worklist item id
 * and fires opened, completed or close events back into the base class. The dictation cache and
 * the per-item close-action map are the state shared between the two directions. The nested
 * builder constructs the system and must call startUp before handing it out.
 */
package com.syrobex.rwl.integration.radwhere.bidirectional;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Maps;
import com.syrobex.audio.ui.DictationAudioPanelBuilder;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.desktoputilities.util.PostFixStripper;
import com.syrobex.lib.desktoputilities.util.ui.UserPromptInterface;
import com.syrobex.lib.desktoputilities.workflow.CloseCommand;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata.ClosingContext;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.dataservice.WorklistServiceQueryUtils;
import com.syrobex.rwl.dictation.AbstractDictationSystem;
import com.syrobex.rwl.dictation.AbstractDictationSystem.CloseDictationBehavior;
import com.syrobex.rwl.dictation.AbstractDictationSystemBuilder;
import com.syrobex.rwl.dictation.AsynchronousDictationSystemUtilities;
import com.syrobex.rwl.dictation.AsynchronousDictationSystemUtilities.AudioPanel;
import com.syrobex.rwl.dictation.AudioPanelMode;
import com.syrobex.rwl.dictation.DictationFinalizer;
import com.syrobex.rwl.dictation.DictationSystemBuilder;
import com.syrobex.rwl.dictation.DictationSystemFactory;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemEnum;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemInitializationException;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemParameters;
import com.syrobex.rwl.dictation.DictationSystemPreferenceParameters;
import com.syrobex.rwl.dictation.DictationSystemUtilities;
import com.syrobex.rwl.dictation.transfermanager.NoAudioTransferManager;
import com.syrobex.rwl.dictation.transfermanager.TransferManager;
import com.syrobex.rwl.integration.AutomaticOpenOrderStrategy;
import com.syrobex.rwl.integration.AutomaticSynchronizationStrategy;
import com.syrobex.rwl.integration.ThirdPartyDictationSystem;
import com.syrobex.rwl.integration.radwhere.RadWhereInitializationException;
import com.syrobex.rwl.integration.radwhere.RadWhereReportStatus.RadWhereReportStatusCreator;
import com.syrobex.rwl.integration.radwhere.RadWhereReportStatus;
import com.syrobex.rwl.integration.radwhere.bidirectional.com32server.BiDirectionalRadWhereCOMImpl;
import com.syrobex.rwl.integration.radwhere.bidirectional.com32server.BiDirectionalRadWhereListener;
import com.syrobex.rwl.integration.radwhere.bidirectional.com32server.RadWhereDictation;
import com.syrobex.rwl.integration.radwhere.bidirectional.com32server.RadWhereDictationImpl;
import com.syrobex.rwl.integration.radwhere.bidirectional.powerscribe360.Powerscribe360ReportStatus;
import com.syrobex.rwl.orderlinking.OrderLinker;
import com.syrobex.rwl.orderlinking.OrderLinkingDataStrategy;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.worklist.workflow.OrderClosingTabListener;
import com.syrobex.worklist.workflow.OrderEvent;

import DataStructures.CollectionUtilities;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Dictation system whose park and close hooks drive the external application, and which also
 * supplies the opened dictations to its own order linker.
 */
public class BiDirectionalRadWhereBasedDictationSystem extends ThirdPartyDictationSystem implements BiDirectionalRadWhereOrderLinker.OpenedDictationsProvider {
    /**
     * Builder for the BIDIRECTIONAL_RADWHERE type. It pairs that enum constant with the status
     * creator that reportClosed uses to decode the integer report status.
     */
    public static final DictationSystemBuilder BI_DIRECTIONAL_RADWHERE_BUILDER =
            new BiDirectionalRadWhereDictationSystemBuilder(DictationSystemFactory.DictationSystemEnum.BIDIRECTIONAL_RADWHERE,
            BiDirectionalRadWhereReportStatus.REPORT_STATUS_CREATOR);

    /**
     * Same builder class for the POWERSCRIBE360 type. Besides using a different status creator,
     * this type makes createRadWhereFacade build its postfix stripper from preference identifiers.
     */
    public static final DictationSystemBuilder POWERSCRIBE_360_BUILDER = new BiDirectionalRadWhereDictationSystemBuilder(DictationSystemFactory.DictationSystemEnum.POWERSCRIBE360,
                Powerscribe360ReportStatus.REPORT_STATUS_CREATOR);

    /**
     * Dialog name that getNameForDialog returns for the POWERSCRIBE360 type in place of the enum
     * label.
     */
    private static final String POWERSCRIBE360_NAME = "Powerscribe 360";

    /**
     * Next-order toggle action built once from the audio GUI preferences and passed to every panel
     * that createAudioPanel produces.
     */
    final Action mAdvanceToNextAction;

    final UserPromptInterface mUserPromptInterface;
    final BiDirectionalRadWhereDictationCache mDictationCache;
    final BiDirectionalRadWhereTransactionManager mTransactionManager;
    /**
     * Raw map from UniversalWorkflowItemId to UserCloseDictationAction. confirmClosing, its
     * CloseCommand and reportClosed put entries into it, and closeHook reads the entry for the
     * closing item and removes it in its finally block, so a recorded action applies to one close
     * only.
     */
    final Map mUserCloseActions;

    /**
     * Handed to the order linker in createOrderLinkerSpi. The base builder supplies null here.
     */
    private final OrderLinkingDataStrategy mOrderLinkingDataStrategy;

    /**
     * Not final. It starts as a handler that only adds the changed dictation to the cache, and
     * flagOrderLinkingEnabled replaces it with one that checks the change against the current
     * order.
     */
    AccessionNumbersChangedHandler mAccessionNumbersChangedHandler;

    /**
     * The listener is registered on the filterable wrapper before the transaction manager is built
     * around that same wrapper, so application callbacks reach this instance. The manager logs in
     * with the worklist user's name and password.
     */
    BiDirectionalRadWhereBasedDictationSystem(DictationSystemFactory.DictationSystemParameters parameters, TransferManager transferManager,
            UserPromptInterface userPromptInterface, BiDirectionalRadWhereFacade radWhere,
            BiDirectionalRadWhereDictationCache cache, RadWhereReportStatus.RadWhereReportStatusCreator reportFactory, DictationSystemFactory.DictationSystemEnum dictationSystemType,
            OrderLinkingDataStrategy orderLinkingDataStrategy) {
        super(dictationSystemType, parameters.getService(), parameters.getErrorList(), parameters.getTracker(),
                parameters.getNextOrderCommand(), parameters.getAudioGuiPreferencesRoot(), parameters.getDictationSystemPreferences(),
                new DictationFinalizer(transferManager), new AutomaticSynchronizationStrategy(new AutomaticOpenOrderStrategy() {
                    @Override
                    public boolean shouldOpenDictation() {
                        return true;
                    }

                    @Override
                    public boolean shouldOpenAddendum(boolean hasAddendum) {
                        return !hasAddendum;
                    }
                }), parameters.getSessionIdTracker());
        this.mAdvanceToNextAction = DictationAudioPanelBuilder.buildNextOrderToggleButtonAction(parameters.getAudioGuiPreferencesRoot());
        this.mUserPromptInterface = userPromptInterface;

        // The raw facade is never used directly after this point; all calls and callbacks go
        // through the filterable wrapper.
        FilterableBiDirectionalRadWhere facade = new FilterableBiDirectionalRadWhere(radWhere);
        facade.setListener(new BiDirectionalRadWhereListenerImpl(this, reportFactory));

        mDictationCache = cache;
        mUserCloseActions = Maps.newHashMap();
        // The last argument comes from the alwaysShowRadWhere preference and is fixed for the life
        // of this instance.
        mTransactionManager = new BiDirectionalRadWhereTransactionManager(dictationSystemType, facade,
                getWorklistDataService().getUser().getUsername(), getWorklistDataService().getUser().getPassword(),
                getDictationSystemPreferences().alwaysShowRadWhere());
        // Default handler used until order linking is enabled; it just records the application's
        // new dictation in the cache.
        mAccessionNumbersChangedHandler = new AccessionNumbersChangedHandler() {
            @Override
            public void handleAccessionNumbersChanged(RadWhereDictation activeDictation) {
                mDictationCache.add(activeDictation);
            }
        };
        mOrderLinkingDataStrategy = orderLinkingDataStrategy;
    }

    /**
     * The builder calls this right after construction. Any failure it throws is wrapped there in
     * DictationSystemInitializationException.
     */
    final void startUp() throws RadWhereInitializationException {
        mTransactionManager.startUp();
    }

    @Override
    public void threadSafeCloseDictationSystemHook() {
        // Logs the user out of the application when the dictation system closes.
        mTransactionManager.logout();
    }

    /**
     * Asks the application to open the report, then checks whether the application really shows
     * it. If the application shows something else, the worklist is moved to match the application
     * instead. Otherwise a dictation covering all linked item ids of itemId is cached.
     */
    @Override
    protected void openDictationHook(UniversalWorkflowItemId itemId) {
        BiDirectionalRadWhereUtilities.printTrace("opening " + itemId);

        try {
            mTransactionManager.openReportInRadWhere(itemId);

            // An out-of-sync state after the open call means the application refused or opened
            // another report, so its current dictation is taken as the truth.
            if (mTransactionManager.isRadWhereOutOfSynch(itemId)) {
                BiDirectionalRadWhereUtilities.printTrace("Cannot open the requested order ( " + itemId +
                        "). Trying to synchronize with RadWhere.");
                synchronizeWithRadWhere();
            } else {
                mDictationCache.add(RadWhereDictationImpl.createRadWhereDictation(WorklistOrderUtils.extractAllWorkflowItemIdsAsList(itemId)));
            }
        } catch (RadWhereException e) {
            // Both a failed open and a failed synchronization end up here. The user is told the
            // two sides disagree and is asked to reopen the report from the application.
            BiDirectionalRadWhereUtilities.printException("Failed to open dictation: " + itemId, e);
            String nameForDialog = getNameForDialog();
            mUserPromptInterface.showErrorDialog(getDictationSystemType().getLabel() + " error.",
                    "Could not open report with acc# " + itemId.getAccessionNumber() + " in " + nameForDialog
                    + ".\nMelvaVo and dictation system are not synchronized.\n\n"
                    + "Please close the current report and try opening from " + nameForDialog + " instead.");
        } finally {
            // Runs whether or not the open worked, so that the cache's last-opened dictation
            // reflects what the application reports as current. The accession-number handler later
            // compares against this value.
            mDictationCache.setLastOpenedDictation(mTransactionManager.getCurrentDictationInRadWhere());
        }
    }

    /**
     * Looks up the worklist order that matches the application's current dictation and fires a
     * deferred dictation-opened event for it. It throws when nothing matches, so that callers can
     * report the mismatch.
     */
    private void synchronizeWithRadWhere() throws RadWhereException {
        UniversalWorkflowItemId workflowItemId = findMatchingDictationInIv(mTransactionManager.getCurrentDictationInRadWhere());
        if (workflowItemId == null) {
            throw new RadWhereException("Unable to find a matching order in IV to synch with RadWhere.");
        }

        invokeFireOpenDictation(workflowItemId);
    }

    /**
     * Closes the application's report without signing, but only when both sides agree on which
     * report is open. A refused close, such as cancel pressed in the application, triggers a
     * resync to whatever the application still shows.
     */
    @Override
    protected void flagOrderAsParkedHook(OrderEvent event) {
        // Tracks whether the application ended with no report of ours open; the finally block uses
        // it to decide the addendum button state.
        boolean closedOrAbsent = false;
        try {
            UniversalWorkflowItemId itemId = event.getLoadedItemId();
            BiDirectionalRadWhereUtilities.printTrace("Parking " + itemId);

            // With nothing open in the application, there is nothing to close, and parking counts
            // as done.
            if (!mTransactionManager.isReportOpenedInRadWhere()) {
                BiDirectionalRadWhereUtilities.printTrace("Nothing opened in " + getNameForDialog() + ". Nothing to close.");
                closedOrAbsent = true;
                return;
            }

            if (!mTransactionManager.isRadWhereOutOfSynch(itemId)) {
                closedOrAbsent = mTransactionManager.closeReportInRadWhere(itemId,
                        BiDirectionalRadWhereUtilities.UserCloseDictationAction.CLOSE_WITHOUT_SIGNING);
                // A false result means the application kept the report open, so the worklist is
                // re-synced to it rather than left pointing at the parked order.
                if (!closedOrAbsent) {
                    logCancelPressed();

                    try {
                        synchronizeWithRadWhere();
                    } catch (RadWhereException e) {
                        BiDirectionalRadWhereUtilities.printError("Error synchronizing IV with " + getNameForDialog()
                                + " after a failed close during a flagAsParked. We couldn't find in IV what "
                                + getNameForDialog() + " has opened. This shouldn't happen since we just backgrounded it...");
                    }
                }
            } else {
                BiDirectionalRadWhereUtilities.printWarning(
                        "Not closing report in " + getNameForDialog() +
                        " because IV is not in synch with " + getNameForDialog() + ". Asked to " +
                        "close [" + itemId + "] but " + getNameForDialog() + " has [" +
                        mTransactionManager.getCurrentDictationInRadWhere() + "]");
                // Counted as done because the application is not holding this order's report.
                closedOrAbsent = true;
            }
        } finally {
            // The addendum button is enabled only after a successful or unnecessary close, and
            // then only while the application has nothing open.
            if (closedOrAbsent) {
                mDictationCache.setAddendumButtonEnabled(!mTransactionManager.isReportOpenedInRadWhere());
            } else {
                mDictationCache.setAddendumButtonEnabled(false);
            }
        }
    }

    @Override
    protected ClosingMetadata.ClosingContext getClosingContext() {
        return ClosingMetadata.ClosingContext.BIDIRECTIONAL_RADWHERE;
    }

    /**
     * Closes the application's report using the action recorded for this item, retrying once
     * without signing if signing fails. If the report stays open, the order is reopened on the
     * worklist side. Cleanup of the addendum action, button state and recorded action happens on
     * every path.
     */
    @Override
    protected void closeHook(OrderEvent event) {
        UniversalWorkflowItemId itemId = event.getLoadedItemId();
        BiDirectionalRadWhereUtilities.printTrace("Closing " + itemId);

        boolean closedOrAbsent = false;
        try {
            // Base close work runs before any interaction with the application.
            super.closeHook(event);
            if (!mTransactionManager.isReportOpenedInRadWhere()) {
                BiDirectionalRadWhereUtilities.printTrace("Nothing opened in " + getNameForDialog() + ". Nothing to close.");
                closedOrAbsent = true;
                return;
            }

            // Action recorded earlier by confirmClosing, its CloseCommand or reportClosed. It is
            // null when nothing was recorded.
            BiDirectionalRadWhereUtilities.UserCloseDictationAction action = (BiDirectionalRadWhereUtilities.UserCloseDictationAction) mUserCloseActions.get(itemId);
            // A SIGN request goes ahead even when the application shows another report. Any other
            // action, including null, goes ahead only when both sides are in sync.
            if (action == BiDirectionalRadWhereUtilities.UserCloseDictationAction.SIGN || !mTransactionManager.isRadWhereOutOfSynch(itemId)) {
                closedOrAbsent = mTransactionManager.closeReportInRadWhere(itemId, action);
                if (!closedOrAbsent) {
                    logCancelPressed();
                }

                // When signing fails, the user is told, and a second close without signing is
                // attempted on the same item.
                if (action == BiDirectionalRadWhereUtilities.UserCloseDictationAction.SIGN && !closedOrAbsent) {
                    String nameForDialog = getNameForDialog();
                    mUserPromptInterface.showErrorDialog(nameForDialog + " - Report Signing Failed",
                            "Unable to sign report in " + nameForDialog + ", closing without signing.");
                    closedOrAbsent = mTransactionManager.closeReportInRadWhere(itemId,
                            BiDirectionalRadWhereUtilities.UserCloseDictationAction.CLOSE_WITHOUT_SIGNING);
                }

                // The report is still open in the application, so the open event is re-fired to
                // keep the worklist showing the order.
                if (!closedOrAbsent) {
                    invokeFireOpenDictation(itemId);
                }
            } else {
                BiDirectionalRadWhereUtilities.printWarning(
                        "Not closing report in " + getNameForDialog() +
                        " because IV is not in synch with " + getNameForDialog() + ". Asked to " +
                        "close [" + itemId + "] but " + getNameForDialog() + " has [" +
                        mTransactionManager.getCurrentDictationInRadWhere() + "]");
                closedOrAbsent = true;
            }
        } finally {
            // Drops the open-addendum action registered in buildAddendumPanel for this item.
            mDictationCache.removeAddendumAction(itemId);
            // Enabled only when the close worked or was not needed, and the application now has
            // nothing open.
            mDictationCache.setAddendumButtonEnabled(closedOrAbsent && !mTransactionManager.isReportOpenedInRadWhere());

            // Removed so that a stale action cannot affect the next close of the same item.
            mUserCloseActions.remove(itemId);
        }
    }

    private void logCancelPressed() {
        BiDirectionalRadWhereUtilities.printTrace("Close in " + getNameForDialog() + " failed. Most likely cancelled was pressed in " + getNameForDialog());
    }

    /**
     * Keeps only the base panel's component and rewraps it as a DICTATION panel with no
     * open-addendum action.
     */
    @Override
    protected AsynchronousDictationSystemUtilities.AudioPanel buildDictationPanel(UniversalWorkflowItemId itemId) {
        AsynchronousDictationSystemUtilities.AudioPanel panel = super.buildDictationPanel(itemId);
        return createAudioPanel(AudioPanelMode.DICTATION, panel.getComponent(), null);
    }

    /**
     * When openable is true, builds an action that reopens the report in the application and
     * registers it in the cache under itemId; closeHook removes it later. When openable is false,
     * the panel gets a null action.
     */
    @Override
    protected AsynchronousDictationSystemUtilities.AudioPanel buildAddendumPanel(UniversalWorkflowItemId itemId, boolean openable) {
        Action openAddendumAction = null;
        if (openable) {
            openAddendumAction = DictationSystemUtilities.createOpenAddendumAction(createThirdPartyAudioPanelListener(itemId),
                    createOpenAddenumInRadWhereAction(itemId), null, null);
            mDictationCache.addAddendumAction(openAddendumAction, itemId);
        }
        AsynchronousDictationSystemUtilities.AudioPanel panel = super.buildAddendumPanel(itemId, openable);
        return createAudioPanel(AudioPanelMode.ADDENDUM, panel.getComponent(), openAddendumAction);
    }

    /**
     * Performing this action reuses openDictationHook. It is enabled only while the application
     * has nothing open, so an addendum cannot be opened over another report.
     */
    private Action createOpenAddenumInRadWhereAction(final UniversalWorkflowItemId workflowItemId) {
        return new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent event) {
                openDictationHook(workflowItemId);
            }

            @Override
            public boolean isEnabled() {
                return !mTransactionManager.isReportOpenedInRadWhere();
            }

        };
    }

    /**
     * getComponent builds a new component on every call, with a new hide/show action each time.
     * The panel mode and the open-addendum action are captured once.
     */
    private AsynchronousDictationSystemUtilities.AudioPanel createAudioPanel(final AudioPanelMode mode, final JComponent component,
            final Action openAddendumAction) {
        return new AsynchronousDictationSystemUtilities.AudioPanel() {
            @Override
            public AudioPanelMode getAudioPanelMode() {
                return mode;
            }

            @Override
            public JComponent getComponent() {
                return BiDirectionalRadWhereUtilities.createAudioPanel(component, mode,
                        mAdvanceToNextAction, openAddendumAction, createHideShowButtonAction());
            }
        };
    }

    /**
     * An empty list lets the close go ahead without asking the user. For the current order, when
     * the application has nothing open, nothing needs confirming. Otherwise the order is queried:
     * if isAfterCm holds and no report is available, CLOSE_WITHOUT_SIGNING is recorded silently.
     * In every other case one ClosingMetadata is returned, whose commands record the user's choice
     * for closeHook.
     */
    @Override
    public List confirmClosing(final UniversalWorkflowItemId itemId) {
        if (itemId.equals(getCurrentOrder()) && !mTransactionManager.isReportOpenedInRadWhere()) {
            return Collections.emptyList();
        } else {
            WorklistOrder order = WorklistServiceQueryUtils.queryWorklistOrderWithoutReports(getWorklistDataService().getWorklistService(), itemId.getAccessionNumber());
            if (WorklistOrderUtils.isAfterCm(order) && !WorklistOrderUtils.isReportAvailable(order)) {
                mUserCloseActions.put(itemId, BiDirectionalRadWhereUtilities.UserCloseDictationAction.CLOSE_WITHOUT_SIGNING);
                return Collections.emptyList();
            }
            return Collections.singletonList(new ClosingMetadata(getClosingContext(),
                    "You have a report in-progress in " + getDictationSystemType().getLabel() + " .",
                    new CloseCommand() {
                        @Override
                        public void save() {
                            // Records SIGN first, so that the closeHook triggered by finishing
                            // sees it. The addendum flag passed on comes from the item's dictation
                            // state.
                            mUserCloseActions.put(itemId, BiDirectionalRadWhereUtilities.UserCloseDictationAction.SIGN);
                            boolean addendum = getDictationState(itemId).isAddendumStarted();
                            getSaveDictationApi().finishDictation(itemId, addendum);
                        }

                        @Override
                        public void discard() {
                            mUserCloseActions.put(itemId, BiDirectionalRadWhereUtilities.UserCloseDictationAction.CLOSE_WITHOUT_SIGNING);
                        }

                        // Records nothing, so no action is stored for this item.
                        @Override
                        public void cancel() {
                        }
                    }));
        }
    }

    @Override
    public void flagOrderLinkingEnabled() {
        // Three outcomes. A dictation matching the current order only updates the last-opened
        // dictation. Otherwise the manager tries to push the last-opened dictation's accession
        // numbers back to the application; true means the change was reverted and the user is
        // warned. False means the application's new list is accepted.
        mAccessionNumbersChangedHandler = new AccessionNumbersChangedHandler() {
            @Override
            public void handleAccessionNumbersChanged(RadWhereDictation rwDictation) {
                UniversalWorkflowItemId currentOrder = getCurrentOrder();
                // Taken before any branch runs, so it lists the worklist-side orders as they were
                // before the change.
                ImmutableList allOrders = WorklistOrderUtils.extractAllWorkflowItemIdsAsList(currentOrder);
                if (rwDictation.isMatching(currentOrder)) {
                    // Still the same order; only remember the latest dictation.
                    mDictationCache.setLastOpenedDictation(rwDictation);
                } else if (mTransactionManager.updateAccessionNumbersForCurrentOrder(mDictationCache.getLastOpenedDictation())) {
                    String rwName = getNameForDialog();
                    mUserPromptInterface.showWarningDialog("Accession Numbers Changed...",
                            "MelvaVo has detected that the accession numbers for the current order have been changed in "
                            + rwName + ".\nThe change has been reverted to maintain synchronization between MelvaVo and "
                            + rwName + ".\n\nTo change the linking information for this order, discard the report in " + rwName);
                } else {
                    // Adopts the application's current dictation as the new truth, both in the
                    // cache and as the last-opened dictation.
                    RadWhereDictation newDictation = mTransactionManager.getCurrentDictationInRadWhere();
                    mDictationCache.add(newDictation);
                    mDictationCache.setLastOpenedDictation(newDictation);
                    // The returned collection is treated as the worklist orders missing from the
                    // application's list. When it is not empty, only the first one's accession
                    // number goes into the warning.
                    Collection removed = CollectionUtilities.removeAll(allOrders, newDictation.getItemIds());
                    if (!removed.isEmpty()) {
                        mUserPromptInterface.showWarningDialog("Accession Numbers Changed...",
                                "MelvaVo has more orders open than " + getNameForDialog() + ".\n\nAdd the order identified "
                                + "by accession number: " + ((WorkflowItemId) removed.iterator().next()).getAccessionNumber()
                                + " back to the list of orders in " + getNameForDialog());
                    }
                }
            }
        };
    }

    @Override
    protected OrderLinker createOrderLinkerSpi(WorklistDataService service, PreferenceNodeInterface preferenceNode,
            Component relativeComponent) {
        // Passes this instance as the opened-dictations provider, and shares the same cache with
        // the linker.
        return new BiDirectionalRadWhereOrderLinker(this, service, getLocalOrderStateTracker(),
                preferenceNode, relativeComponent, mDictationCache, mOrderLinkingDataStrategy);
    }

    /**
     * A null id does nothing. Otherwise the opened event fires later on the Swing event thread,
     * with the tab listener looked up at that time rather than now.
     */
    private void invokeFireOpenDictation(final UniversalWorkflowItemId itemId) {
        if (itemId == null) {
            return;
        }

        BiDirectionalRadWhereUtilities.printTrace("Manually Firing dictationOpened( " + itemId + ")");
        // Double invokeLater so this runs after the events already queued.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        fireDictationOpened(itemId, getOrderCloseTabListener(itemId));
                    }
                });
            }
        });
    }

    /**
     * The label starts as Maximize and is set from the result of each toggle, showing Minimize
     * when the application is now shown. A failed toggle is only logged and leaves the label as it
     * was.
     */
    final Action createHideShowButtonAction() {
        final String dictationSystemName = getDictationSystemType().getLabel();

        return new AbstractAction() {
            {
                putValue(NAME, "Maximize " + dictationSystemName);
            }

            @Override
            public void actionPerformed(ActionEvent e) {
                try {
                    boolean showRadWhere = mTransactionManager.toggleShowHideRadWhere();
                    if (showRadWhere) {
                        putValue(NAME, "Minimize " + dictationSystemName);
                    } else {
                        putValue(NAME, "Maximize " + dictationSystemName);
                    }
                } catch (RadWhereException e1) {
                    BiDirectionalRadWhereUtilities.printException("Failed to Minimize/Maximize ", e1);
                }
            }
        };
    }

    /**
     * Needs at least one opened order, and a tab listener registered for it; otherwise it only
     * logs a warning. The first id returned by getOpenedUniversalItemIds is the one used.
     */
    final void switchToWorklist() {
        if (getOpenedUniversalItemIds().isEmpty()) {
            BiDirectionalRadWhereUtilities.printWarning("No orders opened in IV. Cannot change focus to the ToRead or Patient search tab.");
            return;
        }

        UniversalWorkflowItemId itemId = getOpenedUniversalItemIds().iterator().next();
        OrderClosingTabListener tabListener = getOrderCloseTabListener(itemId);
        if (tabListener == null) {
            BiDirectionalRadWhereUtilities.printWarning("Cannot change focus to the ToRead or Patient search tab.");
            return;
        }

        // Report the last tab as closed so that focus moves back to the worklist.
        tabListener.lastTabClosed(null);
    }

    /**
     * True only when the automatic-next preference is on and the report was not signed. For
     * example, with the preference on, signed=true gives false and signed=false gives true.
     */
    final boolean shouldOpenNextOrder(boolean signed) {
        return DictationAudioPanelBuilder.getAutomaticallyGoNextPreference(getAudioGuiPreferenceNode()) && !signed;
    }

    /**
     * Candidates are the current order first, then the opened orders, with duplicates dropped in
     * insertion order by the LinkedHashSet. Full containment is tested on every candidate before
     * any partial match, so an exact match later in the set beats a partial match on the current
     * order. It returns null when nothing matches.
     */
    final UniversalWorkflowItemId findMatchingDictationInIv(RadWhereDictation rwDictation) {
        Set allOrders = new LinkedHashSet<UniversalWorkflowItemId>();

        UniversalWorkflowItemId currentOrder = getCurrentOrder();
        if (currentOrder != null) {
            allOrders.add(currentOrder);
        }

        allOrders.addAll(getOpenedUniversalItemIds());

        for (Iterator it = allOrders.iterator(); it.hasNext();) {
            UniversalWorkflowItemId itemId = (UniversalWorkflowItemId) it.next();
            // The item id is converted to the form the dictation stores before testing
            // containment.
            if (rwDictation.contains(WorklistOrderUtils.convert(itemId))) {
                return itemId;
            }
        }

        for (Iterator it = allOrders.iterator(); it.hasNext();) {
            UniversalWorkflowItemId itemId = (UniversalWorkflowItemId) it.next();
            if (rwDictation.isPartiallyMatching(itemId)) {
                return itemId;
            }
        }

        return null;
    }

    /**
     * Never returns null when the application's item ids give a usable id. With no matching
     * worklist order, it builds one from those ids, so reportOpened can fire for orders the
     * worklist has not opened.
     */
    final UniversalWorkflowItemId findMatchingDictationInIVOrCreate(RadWhereDictation radWhereDictation) {
        UniversalWorkflowItemId itemId = findMatchingDictationInIv(radWhereDictation);
        if (itemId != null) {
            return itemId;
        } else {
            return WorklistOrderUtils.createUniversalItemIdFromScratch(radWhereDictation.getItemIds());
        }
    }

    /**
     * Only the two enum types built by this class are accepted. Any other type throws
     * IllegalArgumentException.
     */
    final String getNameForDialog() {
        DictationSystemFactory.DictationSystemEnum dictationSystemType = getDictationSystemType();
        switch (dictationSystemType) {
        case BIDIRECTIONAL_RADWHERE:
            return dictationSystemType.getLabel();
        case POWERSCRIBE360:
            return POWERSCRIBE360_NAME;
        default:
            throw new IllegalArgumentException("The dictation system: " + dictationSystemType.getLabel() + " is invalid.");
        }
    }

    /**
     * Strategy held in mAccessionNumbersChangedHandler; the listener's accessionNumbersChanged
     * callback delegates to it.
     */
    interface AccessionNumbersChangedHandler {
        void handleAccessionNumbersChanged(RadWhereDictation rwDictation);
    }

    /**
     * Shared by both public builders. Its protected factory methods let a subclass swap the
     * transfer manager, cache, facade or linking strategy.
     */
    public static class BiDirectionalRadWhereDictationSystemBuilder
            extends AbstractDictationSystemBuilder
    {
        private final DictationSystemFactory.DictationSystemEnum mDictationSystemEnum;
        private final RadWhereReportStatus.RadWhereReportStatusCreator mReportStatusCreator;

        public BiDirectionalRadWhereDictationSystemBuilder(DictationSystemFactory.DictationSystemEnum dictationSystemEnum,
                RadWhereReportStatus.RadWhereReportStatusCreator reportStatusCreator)
        {
            super(dictationSystemEnum);
            mDictationSystemEnum = dictationSystemEnum;
            mReportStatusCreator = reportStatusCreator;
        }

        @Override
        public BiDirectionalRadWhereBasedDictationSystem buildDictationSystem(
                DictationSystemFactory.DictationSystemParameters parameters,
                DictationSystemPreferenceParameters dictationSystemPreferenceParameters)
                throws DictationSystemFactory.DictationSystemInitializationException
        {
            // Created outside the try block, so a failure here propagates without being wrapped.
            TransferManager transferManager = createTransferManager(parameters);
            try
            {
                BiDirectionalRadWhereFacade facade = createRadWhereFacade(parameters);
                BiDirectionalRadWhereDictationCache dictationCache = createCache();
                BiDirectionalRadWhereBasedDictationSystem system = new BiDirectionalRadWhereBasedDictationSystem(
                        parameters, transferManager, parameters.getUserPromptInterface(), facade, dictationCache,
                        mReportStatusCreator, mDictationSystemEnum, createOrderLinkingDataStrategy());
                // startUp runs before the system is returned. Any exception from construction or
                // startUp becomes a DictationSystemInitializationException with the cause
                // attached.
                system.startUp();
                return system;
            }
            catch (Exception e)
            {
                throw new DictationSystemFactory.DictationSystemInitializationException("Unable to initialize "
                        + DictationSystemFactory.DictationSystemEnum.BIDIRECTIONAL_RADWHERE.getLabel(), e);
            }
        }

        protected TransferManager createTransferManager(
                DictationSystemFactory.DictationSystemParameters parameters)
        {
            return new NoAudioTransferManager(parameters.getService(), parameters.getAuditSender());
        }

        protected BiDirectionalRadWhereDictationCache createCache()
        {
            return new BiDirectionalRadWhereDictationCache();
        }

        protected BiDirectionalRadWhereFacade createRadWhereFacade(
                DictationSystemFactory.DictationSystemParameters parameters)
        {
            // Only the POWERSCRIBE360 type reads postfix identifiers from the preferences; every
            // other type gets a default stripper.
            PostFixStripper postFixStripper = mDictationSystemEnum == DictationSystemFactory.DictationSystemEnum.POWERSCRIBE360 ?
                    new PostFixStripper(parameters.getDictationSystemPreferences().getPowerScribe360PostFixIdentifiers()) : new PostFixStripper();
            return new BiDirectionalRadWhereCOMImpl(parameters.getService(), mDictationSystemEnum, postFixStripper,
                    parameters.getUserPromptInterface());
        }

        /**
         * The base builder returns null; a subclass can override this to give the linker a
         * strategy.
         */
        protected OrderLinkingDataStrategy createOrderLinkingDataStrategy()
        {
            return null;
        }
    }

    /**
     * Receives callbacks from the filterable facade and turns them into open, close and completion
     * events on the owning dictation system.
     */
    static class BiDirectionalRadWhereListenerImpl
            implements BiDirectionalRadWhereListener
    {
        final BiDirectionalRadWhereBasedDictationSystem dictationSystem;
        private final RadWhereReportStatus.RadWhereReportStatusCreator mReportCreator;

        public BiDirectionalRadWhereListenerImpl(BiDirectionalRadWhereBasedDictationSystem dictationSystem,
                RadWhereReportStatus.RadWhereReportStatusCreator reportFactory)
        {
            this.dictationSystem = dictationSystem;
            mReportCreator = reportFactory;
        }

        /**
         * Login and logout callbacks are ignored.
         */
        @Override
        public void userLoggedIn(String userName)
        {
            //can this callback happen? Do we care?
        }

        @Override
        public void userLoggedOut(String userName)
        {
            //can this callback happen? Do we care?
        }

        /**
         * Caches the dictation, resolves it to a worklist order or a newly built id, and fires
         * opened directly without deferring it to a later event.
         */
        @Override
        public void reportOpened(String userCode, RadWhereDictation rwDictation, int reportStatus,
                Boolean hasAddendum, String machineName, String reportType)
        {
            dictationSystem.mDictationCache.add(rwDictation);

            UniversalWorkflowItemId itemId = dictationSystem.findMatchingDictationInIVOrCreate(rwDictation);
            dictationSystem.fireDictationOpened(itemId, dictationSystem.getOrderCloseTabListener(itemId));
        }

        @Override
        public void reportClosed(String userCode, RadWhereDictation rwDictation, int reportStatus,
                Boolean saveRequested, String machineName, String reportType)
        {
            // Decodes the integer status with the creator that matches this system's type.
            RadWhereReportStatus rwReprt = createReport(reportStatus);
            // A discarded dictation leaves the cache before resolution; resolution uses worklist
            // orders, not the cache.
            if (rwReprt.isDiscarded())
            {
                dictationSystem.mDictationCache.remove(rwDictation);
            }

            UniversalWorkflowItemId itemId = dictationSystem.findMatchingDictationInIv(rwDictation);
            BiDirectionalRadWhereUtilities.printTrace("reportClosed() callback [" + rwDictation + "], resolved to " + itemId);

            // With no matching order, the application is pushed back to the worklist's current
            // order, or the worklist switches tabs if it has no current order.
            if (itemId == null)
            {
                BiDirectionalRadWhereUtilities.printWarning("Unable to find a matching open order in IV for any of the following RadWhere orders: "
                        + rwDictation);
                syncRadWhereWithIVIfPossible();
            }
            else
            {
                //Whatever the outcome, we do not need to prompt the user or anything else.
                dictationSystem.mUserCloseActions.put(itemId, BiDirectionalRadWhereUtilities.UserCloseDictationAction.NOTHING);
                // Statuses are tested in the order draft, preliminary, final, discarded. A status
                // matching none of these leaves only the NOTHING entry recorded above.
                if (rwReprt.isDraft())
                {
                    // simply switch to the worklist. This ensures that the lock is still
                    // maintained.
                    BiDirectionalRadWhereUtilities.printTrace("closing draft report. Simply switching to the worklist. This ensures that the lock is still maintained.");
                    // A draft close keeps the order open and only moves focus to the worklist tab.
                    dictationSystem.switchToWorklist();
                }
                else if (rwReprt.isPreliminary())
                {
                    BiDirectionalRadWhereUtilities.printTrace("closing preliminary report.");
                    // saveRequested is passed on as the sign request.
                    saveOnClose(saveRequested, itemId);
                }
                else if (rwReprt.isFinal())
                {
                    BiDirectionalRadWhereUtilities.printTrace("closing final report.");
                    saveOnClose(saveRequested, itemId);
                }
                else if (rwReprt.isDiscarded())
                {
                    BiDirectionalRadWhereUtilities.printTrace("closing discarded report.");

                    AbstractDictationSystem.CloseDictationBehavior closeBehaviour = AbstractDictationSystem.CloseDictationBehavior.DISCARD;
                    // The preference turns a silent discard of the remaining work into a prompt to
                    // the user.
                    if (dictationSystem.getDictationSystemPreferences().radWherePromptToSave())
                    {
                        closeBehaviour = AbstractDictationSystem.CloseDictationBehavior.PROMPT;
                    }
                    dictationSystem.saveOrDiscardEverythingElse(itemId, closeBehaviour);
                    // Completion fires after the remaining work has been saved, discarded or
                    // prompted for.
                    dictationSystem.fireDictationCompleted(itemId);
                }
            }
        }

        @Override
        public void accessionNumbersChanged(RadWhereDictation activeDictation)
        {
            // Delegates to whichever handler is current, so enabling order linking changes the
            // behaviour here.
            dictationSystem.mAccessionNumbersChangedHandler.handleAccessionNumbersChanged(activeDictation);
        }

        private RadWhereReportStatus createReport(int reportStatus)
        {
            return mReportCreator.createReportStatus(reportStatus);
        }

        /**
         * With a current order, the application is asked to open it; a false result or an
         * exception is only logged. Without a current order, the worklist tab gets focus instead.
         */
        private void syncRadWhereWithIVIfPossible()
        {
            UniversalWorkflowItemId currentOrder = dictationSystem.getCurrentOrder();
            if (currentOrder != null)
            {
                String dictationSystemName = dictationSystem.getDictationSystemType().getLabel();
                try
                {
                    BiDirectionalRadWhereUtilities.printTrace("Forcing " + dictationSystemName + " to synch with IV by opening: " + currentOrder);
                    boolean opened = dictationSystem.mTransactionManager.openReportInRadWhere(currentOrder);
                    if (!opened)
                    {
                        BiDirectionalRadWhereUtilities.printTrace("Synchronization of: " + dictationSystemName + " with IV failed, report not opened.");
                    }
                }
                catch (RadWhereException e)
                {
                    BiDirectionalRadWhereUtilities.printException("An exception occurred while trying to synch " + dictationSystemName + " with IV.", e);
                }
            }
            else
            {
                BiDirectionalRadWhereUtilities.printTrace("Switching to worklist.");
                dictationSystem.switchToWorklist();
            }
        }

        /**
         * Saves the remaining work first, then re-queries the order. If signing was requested, or
         * the order has not been dictated according to the local state tracker, the dictation is
         * finished and closed. Otherwise it is only closed, unsigned and without moving to the
         * next order. signRequested is unboxed, so a null value throws NullPointerException.
         */
        private void saveOnClose(Boolean signRequested, UniversalWorkflowItemId itemId)
        {
            Preconditions.checkNotNull(itemId);
            BiDirectionalRadWhereUtilities.printTrace("Attempting to save and close " + itemId);
            dictationSystem.saveOrDiscardEverythingElse(itemId, AbstractDictationSystem.CloseDictationBehavior.SAVE);
            WorklistOrder order = WorklistServiceQueryUtils.queryWorklistOrderWithoutReports(dictationSystem.getWorklistDataService().getWorklistService(),
                    itemId.getAccessionNumber());
            if (signRequested || !WorklistOrderUtils.hasBeenDictated(order, dictationSystem.getLocalOrderStateTracker()))
            {
                // For example, signRequested=true gives false here, so a signed report never
                // advances automatically.
                boolean switchToNextOrder = dictationSystem.shouldOpenNextOrder(signRequested);
                BiDirectionalRadWhereUtilities.printTrace("save and closing dictation, should open next order = " + switchToNextOrder);
                dictationSystem.getSaveDictationApi().finishAndCloseDictation(itemId, signRequested, switchToNextOrder);
            }
            else
            {
                BiDirectionalRadWhereUtilities.printTrace("Closing dictation");
                dictationSystem.closeDictation(itemId, signRequested, false);
            }
        }
    }
}
