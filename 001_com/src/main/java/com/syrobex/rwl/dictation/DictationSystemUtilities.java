/*
 * Static helpers that build the Swing actions, panels and user-facing messages for dictating an
 * order. The open-order action acquires the dictation lock before running the caller's open
 * action, and then enables the mark-as-dictated action that the panel builder left disabled. The
 * warning-message methods choose text from the lock controller's last error, the order's state, or
 * the lock owner and lock type. The dictation state comes from an optional lock controller, and
 * the service check rejects a missing service. The audio-saving checks ask for confirmation
 * through a dialog only when the recorded audio is silent.
 */
package com.syrobex.rwl.dictation;

import StringUtilities.StringCheck;
import StringUtilities.StringJoin;

import com.google.common.base.Optional;
import com.syrobex.audio.ui.AcquireLockDelegate;
import com.syrobex.audio.ui.DictationAudioPanelBuilder;
import com.syrobex.audio.ui.DictationAudioPanelListener;
import com.syrobex.audio.ui.ThirdPartyDictationAudioPanel;
import com.syrobex.audio.ui.WarningPanel;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.desktoputilities.audio.AudioUtilities;
import com.syrobex.lib.desktoputilities.audio.StreamerState;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.dictation.AbstractDictationSystem.OrderDictationStateAlgorithm;
import com.syrobex.rwl.dictation.AsynchronousDictationSystemUtilities.AudioPanel;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemEnum;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemInitializationException;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.rwl.localstate.LocalState;
import com.syrobex.rwl.localstate.LocalStateTrackerUtilities;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.worklist.workflow.DictationLockStatus;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.sound.sampled.AudioFormat;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class DictationSystemUtilities {

    /**
     * Starts with two line breaks so it can be appended to a sentence as a separate paragraph, as
     * the service check does.
     */
    public static final String CONTACT_ADMIN = "\n\nPlease contact your PACS administrator for assistance.";
    public static final String DICTATION_ACTION = "dictation";
    public static final String ADDENDUM_ACTION = "addendum";
    private static final String TO_DICTATE_THIS_ORDER = "To dictate this order, close it, refresh the worklist, and then reopen the order.";
    /**
     * Returned when an order has no lock controller at all.
     */
    private static final String VIEW_ONLY_WARNING = "This order was opened to view images only.\n\n" + TO_DICTATE_THIS_ORDER;
    /**
     * Serves both as the fallback when the lock type is blank and as the text for the "dictatable"
     * lock value.
     */
    private static final String LOCKED_OR_RESERVED_MSG = "locked or reserved";

    /**
     * The done action starts disabled whenever an open-order action exists, and the merged open
     * action enables it once the lock is acquired. For example, if disableOpenOrder is false and
     * isDictated is true, there is no open action and done is enabled at once. If isDictated is
     * false, the panel gets a merged open action and done stays disabled until that action
     * succeeds.
     */
    public static ThirdPartyDictationAudioPanel buildMediatorDictationPanel(
            PreferenceNodeInterface userOptions, DictationAudioPanelListener dictationListener,
            AcquireLockDelegate acquireLockDelegate, boolean isDictated, Action closeOrderAction,
            boolean disableOpenOrder, boolean keepCurrentOrderOpen) {
        Action nextOrderCheckbox;
        Action doneAction;
        Action openOrderAction;

        // The next-order toggle exists only when the current order stays open; a null toggle is
        // read as unselected when the done action fires.
        if (keepCurrentOrderOpen) {
            nextOrderCheckbox =
                    DictationAudioPanelBuilder.buildNextOrderToggleButtonAction(userOptions);
        } else {
            nextOrderCheckbox = null;
        }
        doneAction = createMarkAsDictatedAction(dictationListener, nextOrderCheckbox);
        if (doneAction != null) {
            doneAction.setEnabled(isDictated);
        }

        // With disableOpenOrder set, the open action is merged even for a dictated order;
        // otherwise a dictated order gets no open action.
        if (disableOpenOrder) {
            openOrderAction =
                    mergeOpenOrderAction(closeOrderAction, doneAction, acquireLockDelegate);
        } else {
            openOrderAction =
                    isDictated ? null
                            : mergeOpenOrderAction(closeOrderAction, doneAction,
                                    acquireLockDelegate);
        }
        // Null actions are passed straight to the panel, so the toggle and the open button may be
        // absent.
        ThirdPartyDictationAudioPanel dictationPanel = new ThirdPartyDictationAudioPanel(
                openOrderAction, doneAction, nextOrderCheckbox, AudioPanelMode.DICTATION);
        if (doneAction != null) {
            // the done action is only enabled when there is no open-order action to run first
            doneAction.setEnabled(openOrderAction == null);
        }
        return dictationPanel;
    }

    /**
     * Enabled when there is a local state.
     */
    public static void updateDoneAction(Action doneAction, LocalState localState) {
        doneAction.setEnabled(localState != null);
    }

    /**
     * Name, tooltip and enabled state are copied from openAction once, at creation; later changes
     * to openAction are not mirrored. Each click tries to take the lock, and only on success runs
     * openAction with the same event and then enables the done action.
     */
    private static Action mergeOpenOrderAction(
            final Action openAction, final Action doneAction,
            final AcquireLockDelegate acquireLockDelegate) {
        return new AbstractAction() {

            {
                putValue(Action.NAME, openAction.getValue(Action.NAME));
                putValue(Action.SHORT_DESCRIPTION,
                        openAction.getValue(Action.SHORT_DESCRIPTION));
                setEnabled(openAction.isEnabled());
            }

            @Override
            public void actionPerformed(ActionEvent e) {
                DictationLockStatus dictationLockStatus = acquireLockDelegate.acquireLock();
                // Disabled before the result is checked, so this button is spent after one attempt
                // whether or not the lock was obtained.
                this.setEnabled(false);
                // On failure neither openAction nor the done action is touched.
                if (!dictationLockStatus.isSuccess()) {
                    return;
                }
                openAction.actionPerformed(e);
                if (doneAction != null) {
                    doneAction.setEnabled(true);
                }
            }
        };
    }

    /**
     * Each click reports completion to the listener as a normal dictation, not an addendum, with
     * null for its first two arguments. It also passes whether the next-order toggle is selected.
     */
    public static AbstractAction createMarkAsDictatedAction(
            final DictationAudioPanelListener listener, final Action nextOrderCheckboxAction) {
        return new AbstractAction() {

            {
                putValue(Action.NAME, "Mark as Dictated");
            }

            @Override
            public void actionPerformed(ActionEvent e) {
                final boolean isAddendum = false;
                listener.dictationCompleted(null, null, extractIsCheckboxSelected(
                        nextOrderCheckboxAction), isAddendum);
            }
        };
    }

    /**
     * Wraps openAddendumAction and shows the given tooltip. Its enabled state follows the wrapped
     * action at creation and again after each click.
     */
    public static Action createOpenAddendumAction(
            final DictationAudioPanelListener listener, final Action openAddendumAction,
            final Action doneButtonAction, final String tooltip) {
        return new AbstractAction() {

            {
                putValue(Action.NAME, "Start Addendum");
                putValue(Action.SHORT_DESCRIPTION, tooltip);
                setEnabled(openAddendumAction.isEnabled());
            }

            @Override
            public void actionPerformed(ActionEvent e) {
                // The listener is told an addendum is starting before the wrapped action runs.
                listener.startAddendum();
                openAddendumAction.actionPerformed(e);
                // Re-reads the wrapped action's state, which its own run may have changed.
                setEnabled(openAddendumAction.isEnabled());
                if (doneButtonAction != null) {
                    doneButtonAction.setEnabled(true);
                }
            }
        };
    }

    /**
     * Finishing an addendum always reports the next-order flag as false.
     */
    public static Action createFinishAddendumAction(
            final DictationAudioPanelListener listener) {
        return new AbstractAction() {

            {
                putValue(Action.NAME, "Mark Addendum as Finished");
            }

            @Override
            public void actionPerformed(ActionEvent e) {
                final boolean isAddendum = true;
                listener.dictationCompleted(null, null, false, isAddendum);
            }
        };
    }

    /**
     * A null action counts as not selected. Otherwise SELECTED_KEY must hold a Boolean, because
     * unboxing a null value throws NullPointerException.
     */
    static boolean extractIsCheckboxSelected(Action checkboxAction) {
        boolean isSelected = false;
        if (checkboxAction != null) {
            isSelected = (Boolean) checkboxAction.getValue(Action.SELECTED_KEY);
        }
        return isSelected;
    }

    /**
     * True when the item's local state is neither unstarted nor LONG_TERM_PARKED, so a long-term
     * parked order counts as not yet attempted.
     */
    public static boolean hasLockBeenAttempted(WorkflowItemId workflowItemId,
            LocalOrderStateTracker stateTracker) {
        LocalState localState = stateTracker.getLocalState(workflowItemId);
        LocalState.checkExpectedStates(13);
        return !LocalStateTrackerUtilities.isUnstarted(localState)
                && localState != LocalState.LONG_TERM_PARKED;
    }

    /**
     * True as soon as any one of the contained workflow item ids has been attempted; an id with no
     * items gives false.
     */
    public static boolean hasLockBeenAttempted(UniversalWorkflowItemId multipleWorkflowItemId,
            LocalOrderStateTracker stateTracker) {
        for (WorkflowItemId workflowItemId : WorklistOrderUtils
                .extractAllWorkflowItemIds(multipleWorkflowItemId)) {
            if (hasLockBeenAttempted(workflowItemId, stateTracker)) {
                return true;
            }
        }
        return false;
    }

    /**
     * For example, owner "userA", lock type "dictate-reserved" and accession 123 give: Order "123"
     * is currently reserved by userA. An unrecognised lock type throws IllegalStateException.
     */
    public static String buildLockingErrorMessage(String lockOwner, String lockType,
            String accNumber) {
        String accNumberWithQuotes = "\"" + accNumber + "\"";
        String lockStateFriendlyName = buildUserFriendlyLockTypeMessage(lockType, "");
        return "Order " + accNumberWithQuotes + " is currently " + lockStateFriendlyName + " by "
                + lockOwner + ".";
    }

    /**
     * The checks run in a fixed order and the first match wins: not yet completed, already
     * dictated, still synchronizing, and only then the lock owner and lock type.
     */
    public static String buildWarningMessageWithLockOwner(WorklistOrder order,
            LocalOrderStateTracker stateTracker) {
        LocalState.checkExpectedStates(13);

        if (WorklistOrderUtils.isBeforeCm(order)) {
            return "This order cannot be dictated because it has not yet been completed.";
        }

        if (WorklistOrderUtils.hasBeenDictated(order, stateTracker)) {
            return "This order cannot be dictated because it is already dictated.";
        }

        if (WorklistOrderUtils.isTransitionState(order, stateTracker)) {
            return "This order cannot be dictated because synchronization with the PACS has not finished.";
        }

        // Calls the datamodels class with the same simple name through its full name, since the
        // imported one has the same simple name. Several owners are joined with ", ".
        String lockOwner = StringJoin.collectionJoin(
                com.syrobex.datamodels.worklist.util.WorklistOrderUtils
                        .getLockOwnersUsernames(order), ", ");
        String lockType = WorklistOrderUtils.getLockType(order);
        return buildWarningMessage(lockOwner, lockType);
    }

    /**
     * If the owner or the type is blank, the order is described as dictatable but locked when it
     * was opened. For example, a blank owner with type "dictate-parked" gives "...it was saved as
     * draft when you opened it." With both present, owner "userA" and type "dictate-locked" give
     * "This order cannot be dictated because it is currently being dictated by userA."
     */
    private static String buildWarningMessage(String lockOwner, String lockType) {
        LocalState.checkExpectedStates(13);
        if (StringCheck.isStringBlank(lockOwner) || StringCheck.isStringBlank(lockType)) {
            String lockStateFriendlyName = LOCKED_OR_RESERVED_MSG;
            // The lookup runs only for a non-blank type, because the lookup throws on any unknown
            // value, including a blank one.
            if (!StringCheck.isStringBlank(lockType)) {
                lockStateFriendlyName = buildUserFriendlyLockTypeMessage(lockType, "");
            }
            return "This order can be dictated but it was " + lockStateFriendlyName
                    + " when you " + "opened it.\n\n" + TO_DICTATE_THIS_ORDER;
        }

        String lockStateFriendlyName =
                buildUserFriendlyLockTypeMessage(lockType, "it is currently ");
        return "This order cannot be dictated because " + lockStateFriendlyName + " by " + lockOwner + ".";
    }

    /**
     * Maps the four known lock values to readable text after grammarPrefix; any other value,
     * including null, throws IllegalStateException.
     */
    private static String buildUserFriendlyLockTypeMessage(String lock, String grammarPrefix) {
        if ("dictatable".equals(lock)) {
            return grammarPrefix + LOCKED_OR_RESERVED_MSG;
        }
        if ("dictate-reserved".equals(lock)) {
            return grammarPrefix + "reserved";
        }
        if ("dictate-locked".equals(lock)) {
            return grammarPrefix + "being dictated";
        }
        if ("dictate-parked".equals(lock)) {
            return grammarPrefix + "saved as draft";
        }

        throw new IllegalStateException("Lock value invalid: " + lock);
    }

    public static AudioPanel buildWarningPanel(WorklistOrder localOrder,
            DictationLockController dictationLockController,
            LocalOrderStateTracker stateTracker) {
        // The message chosen depends on whether the controller is null or its lock attempt failed.
        String message =
                buildWarningMessage(localOrder, dictationLockController, stateTracker);
        return new WarningPanel(message);
    }

    /**
     * A lock error is phrased from its owner and lock state. Any other error returns its stored
     * message unchanged, which may be null.
     */
    public static String buildWarningMessage(DictationLockController dictationLockController) {
        LastError lastError = dictationLockController.getLastError();

        if (!lastError.isLockError()) {
            return lastError.mUnknownErrorString;
        }

        return buildWarningMessage(lastError.mLockOwner, lastError.mLockState);
    }

    /**
     * An absent controller means a warning. While the controller's IO is unfinished, the state is
     * taken from the order through the given algorithm. Once IO is finished, the controller must
     * be either dictating or failed; otherwise this throws IllegalStateException.
     */
    public static OrderDictationState determineThirdPartyOrderDictationState(
            WorklistOrder localOrder, UniversalWorkflowItemId orderId,
            Optional<DictationLockController> dictationLockController,
            OrderDictationStateAlgorithm orderDictationStateAlgorithm) {
        if (!dictationLockController.isPresent()) {
            return OrderDictationState.WARNING_PANEL;
        }
        if (!DefaultDictationLockController.isIoFinished(dictationLockController.get())) {
            // we need to wait until the dictation lock controller has finished
            // its transition
            return orderDictationStateAlgorithm.computeOrderDictationStateFromOrder(localOrder,
                    orderId);
        }
        if (dictationLockController.get().isDictating()) {
            return OrderDictationState.DICTATION;
        }
        if (dictationLockController.get().hasLockingAttemptFailed()) {
            return OrderDictationState.WARNING_PANEL;
        }
        throw new IllegalStateException(
                "a Dictation lock controller must be locked or unable to get the lock if it is finished its IO.");
    }

    public static String createUnsavedDictationMessage(boolean addendum) {
        return addendum ? "The addendum has not been marked as finished."
                : "The dictation has not been marked as dictated.";
    }

    /**
     * Returns false without any dialog when nothing was recorded. Otherwise it copies the whole
     * buffer, from offset 0 to the streamer's length, and checks it for silence.
     */
    public static boolean shouldSaveAudioAndWarn(StreamerState audioStreamerState,
            SendSilentDictationApprover dictationApprover) {
        if (!audioStreamerState.hasAudioContent()) {
            // nothing was recorded so nothing to save
            DebugManager.getDefault().printTrace("Empty audio content, save skipped.");
            return false;
        }
        return shouldSaveAudioAndWarn(audioStreamerState.getCopyOfAudio(0,
                audioStreamerState.getLength()), audioStreamerState.getAudioFormat(),
                dictationApprover);
    }

    public static boolean shouldSaveAudioAndWarn(byte[] dictation, AudioFormat audioFormat,
            SendSilentDictationApprover dictationApprover) {
        // Audible audio is always saved without asking.
        if (!AudioUtilities.isSilence(dictation, audioFormat)) {
            return true;
        }
        return shouldSaveAudioAndWarn(true, dictationApprover);
    }

    /**
     * All three overloads end here; the approver is asked only for silent audio, and its answer
     * decides whether to save.
     */
    public static boolean shouldSaveAudioAndWarn(boolean isSilentDictation,
            SendSilentDictationApprover dictationApprover) {
        if (!isSilentDictation) {
            return true;
        }
        return dictationApprover.confirmSendBlankDictation();
    }

    public static SendSilentDictationApprover createSilentDictationApprover(
            final Component parent) {
        return new SendSilentDictationApprover() {

            @Override
            public boolean confirmSendBlankDictation() {
                // Cancel, at index 1, is the default button.
                String[] options = new String[] { "Send Blank Dictation", "Cancel" };
                int result =
                        MultiMonitorOptionDialog
                                .showOptionDialog(SwingUtilities
                                        .getWindowAncestor(parent),
                                        "The dictation is blank. Your microphone may not be connected. \n\n"
                                                + "Send blank dictation to the transcriptionist?",
                                        "Blank Dictation", JOptionPane.DEFAULT_OPTION,
                                        JOptionPane.QUESTION_MESSAGE, null, options, options[1]);
                // Only the first option, at index 0, confirms; Cancel or closing the dialog
                // returns some other value and counts as a refusal.
                if (result != 0) {
                    // also: closed the dialog
                    DebugManager.getDefault().printTrace(
                            "Silent audio content, save cancelled by user.");
                    return false;
                }
                return true;
            }
        };
    }

    /**
     * Follows the same dialog pattern as the silent-dictation approver: only choosing "Sign
     * Report" returns true.
     */
    public static SignDictationWithAudioApprover createSignDictationWithAudioApprover(
            final Component parent) {
        return new SignDictationWithAudioApprover() {

            @Override
            public boolean confirmSignDictationWithAudio() {
                String[] options = new String[] { "Sign Report", "Cancel" };
                int result =
                        MultiMonitorOptionDialog
                                .showOptionDialog(SwingUtilities
                                        .getWindowAncestor(parent),
                                        "The audio dictation is not empty.\n\n"
                                                + "Do you want to sign the report and ignore the audio dictation?",
                                        "Ignore Audio", JOptionPane.DEFAULT_OPTION,
                                        JOptionPane.QUESTION_MESSAGE, null, options, options[1]);
                if (result != 0) {
                    // also: closed the dialog
                    DebugManager.getDefault().printTrace(
                            "Report with audio content, sign cancelled by user.");
                    return false;
                }
                return true;
            }
        };
    }

    public static AudioPanel buildLoadingAudioPanel() {
        return new LoadingPanel();
    }

    /**
     * A placeholder panel shown while loading, told apart from other panels only by its
     * LOADING_PANEL mode.
     */
    static class LoadingPanel implements AudioPanel {

        /**
         * One warning panel is built per loading panel, and its component is returned on every
         * call.
         */
        private final WarningPanel mPanel = new WarningPanel("Loading...");

        public LoadingPanel() {
            // nothing to do
        }

        @Override
        public JComponent getComponent() {
            return mPanel.getComponent();
        }

        @Override
        public AudioPanelMode getAudioPanelMode() {
            return AudioPanelMode.LOADING_PANEL;
        }
    }

    /**
     * A null controller means the order was opened for viewing only. A failed lock attempt is
     * described from the controller's last error. In every other case the reason is taken from the
     * order and the lock owner.
     */
    public static String buildWarningMessage(WorklistOrder localOrder,
            DictationLockController dictationLockController, LocalOrderStateTracker stateTracker) {
        if (dictationLockController == null) {
            return VIEW_ONLY_WARNING;
        }

        if (dictationLockController.hasLockingAttemptFailed()) {
            return buildWarningMessage(dictationLockController);
        }

        return buildWarningMessageWithLockOwner(localOrder, stateTracker);
    }

    public static void checkServiceAvailable(String debugMsg, Object service,
            DictationSystemEnum dictationSystem)
            throws DictationSystemInitializationException {
        // The trace is printed before the check, so it appears whether or not the service exists.
        DebugUtilities.printTrace(debugMsg);

        // The same message is passed as both constructor arguments of the exception.
        if (service == null) {
            String msg =
                    "The IntelePACS server you are connected to does not support "
                            + dictationSystem.getLabel() + "." + CONTACT_ADMIN;
            throw new DictationSystemFactory.DictationSystemInitializationException(msg, msg);
        }
    }
}
