/*
 * Drives WinScribe as an external dictation system for worklist items. The static builder
 * constructs the system with a fresh WinscribeCommunicator and a manual synchronization strategy,
 * then connects and logs the author on before returning it. Opening an item records it as the
 * current one. Closing that same item offers a close command whose save sends COMPLETE and whose
 * discard sends CANCEL through the communicator. Each end action runs as a background task while a
 * small status dialog is shown, and only a successful action clears the current item; closing the
 * dictation system disconnects the COM interfaces.
 */
package com.syrobex.rwl.integration.winscribe;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.desktoputilities.session.SessionIdTracker;
import com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache;
import com.syrobex.lib.desktoputilities.workflow.CloseCommand;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata.ClosingContext;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.dictation.AsynchronousDictationSystemUtilities.AudioPanel;
import com.syrobex.rwl.dictation.AudioPanelMode;
import com.syrobex.rwl.dictation.AbstractDictationSystemBuilder;
import com.syrobex.rwl.dictation.DictationFinalizer;
import com.syrobex.rwl.dictation.DictationSystemBuilder;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemEnum;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemInitializationException;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemParameters;
import com.syrobex.rwl.dictation.DictationSystemPreferenceParameters;
import com.syrobex.rwl.dictation.DictationSystemPreferences;
import com.syrobex.rwl.dictation.DictationSystemUtilities;
import com.syrobex.rwl.dictation.NextOrderCommand;
import com.syrobex.rwl.dictation.transfermanager.NoAudioTransferManager;
import com.syrobex.rwl.integration.ManualSynchronizationStrategy;
import com.syrobex.rwl.integration.ThirdPartyDictationSynchronizationStrategy;
import com.syrobex.rwl.integration.ThirdPartyDictationSystem;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.CancellationException;
import com.syrobex.tools.lib.concurrent.ExecutionException;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.TaskController;
import com.syrobex.worklist.integration.WorklistAuditSender;
import com.syrobex.worklist.integration.WorklistErrorList;

import java.awt.Dimension;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeoutException;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class WinscribeDictationSystem extends ThirdPartyDictationSystem{


    /**
     * Built once at class load. Each buildDictationSystem call creates a new instance with its own
     * communicator and starts it, so a failed startup surfaces as
     * DictationSystemInitializationException and no instance is returned.
     */
    public static final DictationSystemBuilder WINSCRIBE_BUILDER = createBuilder();
    /**
     * Upper bound in milliseconds (30 seconds) that executeWinscribeAction waits for an end action
     * before reporting a timeout to the user.
     */
    private static final int COMMUNICATION_TIMEOUT_MS = 30000;
    
    /**
     * Sole button label shown in the status dialog built by executeWinscribeAction.
     */
    private static final String CANCEL_OPTION = "Cancel";

    private final String mServiceUrl;
    private final String mWinscribeUsername;
    private final String mWinscribeApplicationPath;
    private final WinscribeInterface mWinScribeCommunicator;
    /**
     * The item whose dictation WinScribe currently holds, or null when there is none. It is set by
     * openDictationHook, cleared only after a successful end action, and compared with equals to
     * gate both closing metadata and end actions.
     */
    private UniversalWorkflowItemId mCurrentlyOpenedItemId;

    WinscribeDictationSystem(WorklistDataService service, WorklistAuditSender auditSender, WorklistErrorList errorList, LocalOrderStateTracker stateTracker,
            String serviceUrl, String winscribeUsername, String winscribeApplicationPath,
            NextOrderCommand nextOrder, PreferenceNodeInterface audioGuiPreferencesRoot,
            DictationSystemPreferences dictationSystemPreferences, ThirdPartyDictationSynchronizationStrategy dictationSynchronizationStrategy,
            WinscribeInterface winScribeCommunicator, SessionIdTracker sessionIdTracker) {
        // The finalizer is given a NoAudioTransferManager built from the same service and audit
        // sender; this is the only place the audit sender is used.
        super(DictationSystemEnum.WINSCRIBE, service, errorList, stateTracker, nextOrder, audioGuiPreferencesRoot, dictationSystemPreferences,
                new DictationFinalizer(new NoAudioTransferManager(service, auditSender)), dictationSynchronizationStrategy, sessionIdTracker);

        this.mServiceUrl = serviceUrl;
        this.mWinscribeUsername = winscribeUsername;
        this.mWinscribeApplicationPath =  winscribeApplicationPath;
        mCurrentlyOpenedItemId = null;
        mWinScribeCommunicator = winScribeCommunicator;
    }

    /**
     * Must run before any end action: connect loads both COM interfaces, then authorLogon starts
     * the author session. Each stage's failure is rewrapped with its own message, so the log tells
     * a missing installation apart from a failed launch.
     */
    final void startUp() throws WinscribeException {
        try {
            DebugManager.getDefault().printTrace("Staring WinScribe System ");
            mWinScribeCommunicator.connect();
        } catch (WinscribeException e) {
            throw new WinscribeException("WinScribe COM interface is not available. Verify that WinScribe is installed", e);
        }

        try {
            DebugManager.getDefault().printTrace("Starting up WinScribe dictation system with the following parameters:\n"
                            + "ServiceUrl: " + mServiceUrl + "\n" + "WinscribeUsername:" + mWinscribeUsername + "\n"
                            + "WinscribeApplicationPath:" + mWinscribeApplicationPath);
            mWinScribeCommunicator.authorLogon(mServiceUrl, mWinscribeApplicationPath, mWinscribeUsername);
        } catch (WinscribeException e) {
            throw new WinscribeException("Unable to launch WinScribe", e);
        }

        DebugManager.getDefault().printTrace("WinScribe dictation system started.");
    }

    /**
     * With the WinscribeCommunicator the builder supplies, repeated calls are harmless because its
     * disconnect returns at once when it is not loaded.
     */
    @Override
    public void threadSafeCloseDictationSystemHook() {
        mWinScribeCommunicator.disconnect();
    }

    @Override
    protected void openDictationHook(UniversalWorkflowItemId itemId) {
        // Replaces any previously current item without sending that item an end action.
        mCurrentlyOpenedItemId = itemId;
        DebugManager.getDefault().printTrace("Received itemId " + itemId.toString() + ". Marking this one as the current one in WinScribe dication system.");

    }

    @Override
    protected List confirmClosingHook(UniversalWorkflowItemId itemId, boolean closingItemHasBeenDictated) {
        // Returns no closing metadata unless itemId is the current item, so closing any other item
        // asks nothing about WinScribe. The single entry carries the unsaved-dictation message and
        // a close command bound to itemId.
        List closingMetadataList = Collections.emptyList();
        if ((mCurrentlyOpenedItemId != null) && mCurrentlyOpenedItemId.equals(itemId)) {
           closingMetadataList = Collections.singletonList(
                   new ClosingMetadata(getClosingContext(), DictationSystemUtilities.createUnsavedDictationMessage(closingItemHasBeenDictated),
                           createCloseCommand(itemId)));
        }
        return closingMetadataList;
    }

    @Override
    public void signalMarkAsCompleted(UniversalWorkflowItemId itemId) {
        // Completing goes through the same guarded path as saving from the close dialog, so a
        // request for an item that is not current is only logged.
        executeWinscribeAction(itemId, createCompleteDictationCallable(), "complete");
    }
    
    /**
     * Save and discard both route through executeWinscribeAction with the captured id, sending
     * COMPLETE and CANCEL respectively; cancel leaves WinScribe and the current item untouched.
     */
    protected CloseCommand createCloseCommand(final UniversalWorkflowItemId id) {
    	return new CloseCommand() {
            @Override
            public void discard() {
                executeWinscribeAction(id, createDiscardDictationCallable(), "cancel");
            }
            @Override
            public void save() {
                signalMarkAsCompleted(id);
            }
            @Override
            public void cancel() {
            }
        };
    }

    final void executeWinscribeAction(UniversalWorkflowItemId itemId, Callable winscribeAction, String actionString) {
        // Guard: actions for anything other than the current item are logged and dropped, which
        // also covers a null current item.
        if (mCurrentlyOpenedItemId != null && mCurrentlyOpenedItemId.equals(itemId)) {
            Object[] options = {CANCEL_OPTION};
            // For actionString "cancel" the text reads "Connecting to WinScribe to cancel the
            // current dictation."
            JOptionPane optionPane = new JOptionPane("Connecting to WinScribe to " + actionString + " the current dictation.",
                                                     JOptionPane.PLAIN_MESSAGE,
                                                     JOptionPane.DEFAULT_OPTION,
                                                     DesktopUtilitiesGuiCache.loadImage("server_from_client.png"),
                                                     options,
                                                     options[0]
                                                     );
            JDialog dialog = optionPane.createDialog("WinScribe Communication");
            DebugManager.getDefault().printTrace("Invoked '" + actionString + "' dictation through CloseCommand for: " + itemId.toString());
            // The action starts before the dialog is shown, so the COM call runs while the dialog
            // is on screen. No listener is attached because the outcome is read through
            // taskController.get below.
            TaskController taskController = CallableUtilities.execute(
                    winscribeAction, CallListener.NULL_LISTENER, Invoker.EVENT_THREAD_INVOKER);
            // Non-modal so setVisible returns at once and this thread can go on to wait for the
            // task; always-on-top keeps the notice above other windows.
            dialog.setModal(false);
            dialog.setAlwaysOnTop(true);
            dialog.setVisible(true);
            // Paints the dialog synchronously because this thread then blocks in get for up to 30
            // seconds; if this is the event thread, a queued repaint would not run until the wait
            // ends.
            Dimension rootPaneSize = dialog.getRootPane().getSize();
            dialog.getRootPane().paintImmediately(0, 0, rootPaneSize.width, rootPaneSize.height);
            try {
                // Blocks until the action returns or COMMUNICATION_TIMEOUT_MS elapses. Only
                // success clears the current item, so after a failure or timeout the same item can
                // still be saved or discarded again.
                taskController.get(COMMUNICATION_TIMEOUT_MS);
                DebugManager.getDefault().printTrace("'" + actionString + "' command was successful.");
                mCurrentlyOpenedItemId = null;
            } catch (CancellationException e) {
                throw new IllegalStateException("Unexpected Exception", e);
            } catch (ExecutionException e) {
                handleException(actionString, e);
            } catch (TimeoutException e) {
                handleException(actionString, e);
            } catch (InterruptedException e){
            	// Restores the interrupt flag before escalating, so code further up the stack can
            	// still see the interruption.
            	Thread.currentThread().interrupt();                
                throw new IllegalStateException("Unexpected Exception", e);
            } finally {
                // Hides the dialog on every outcome, including the two rethrown cases.
                dialog.setVisible(false);
            }
        }
        else {
            DebugManager.getDefault().printError("WinScribe was asked to " +
                    actionString +
                    " " + itemId.toString() + " but the current item ID is " +
                    mCurrentlyOpenedItemId +
                    ". Doing nothing."
                    );
        }
    }

    /**
     * Logs the cause, then informs the user; command is the same verb used in the status dialog.
     */
    private void handleException(String command, Exception e) {
        DebugManager.getDefault().printException("Unable to " + command + " dictation in WinScribe", e);
        WinscribeDictationSystem.showMessage(command);
    }

    /**
     * With command "complete", the dialog reads "Unable to complete the dictation in WinScribe."
     * followed by a request to make sure WinScribe was able to complete it; the dialog has no
     * parent component.
     */
    private static void showMessage(String command) {
        StringBuilder message = new StringBuilder();
        message.append("Unable to ");
        message.append(command);
        message.append(" the dictation in WinScribe.\n");
        message.append("Make sure that WinScribe was able to ");
        message.append(command);
        message.append(" the dictation.");
        
        MultiMonitorOptionDialog.showMessageDialog(null,
                message.toString(),
                "WinScribe Communication Error",
                JOptionPane.ERROR_MESSAGE
                );
    }

    @Override
    protected AudioPanel buildAddendumPanel(UniversalWorkflowItemId itemId, boolean closingItemHasBeenDictated) {
        return new AudioPanel(){
            @Override
            public AudioPanelMode getAudioPanelMode() {
                return AudioPanelMode.ADDENDUM;
            }
            @Override
            public JComponent getComponent() {
                return new JPanel();
            }
        };

    }

    @Override
    protected ClosingContext getClosingContext() {
        return ClosingContext.WINSCRIBE;
    }

    /**
     * The callable returns null and lets a WinscribeException from cancelDictation propagate, so
     * the failure reaches the task controller that executeWinscribeAction waits on.
     */
    final Callable createDiscardDictationCallable() {
        return new Callable() {
            @Override
            public Object call() throws Exception {
                cancelDictation();
                return null;
            }
        };
    }

    private Callable createCompleteDictationCallable() {
        return new Callable() {
            @Override
            public Object call() throws Exception {
                completeDictation();
                return null;
            }
        };
    }

    final void completeDictation() throws WinscribeException{
        performAction(WinscribeInterface.ACTION_COMPLETE);
    }

    final void cancelDictation() throws WinscribeException{
        performAction(WinscribeInterface.ACTION_CANCEL);
    }
    
    /**
     * The two end actions differ only in the constant passed here; WinscribeCommunicator wraps any
     * failure of the send as a WinscribeException.
     */
    private void performAction(String action) throws WinscribeException {
        mWinScribeCommunicator.sendEndAction(action);
    }


    private static DictationSystemBuilder createBuilder() {
        return new AbstractDictationSystemBuilder(DictationSystemEnum.WINSCRIBE) {
            @Override
            public WinscribeDictationSystem buildDictationSystem(DictationSystemParameters parameters, DictationSystemPreferenceParameters preferenceParameters)
                throws DictationSystemInitializationException {

                final ManualSynchronizationStrategy manualSynchronizationStrategy =
                        new ManualSynchronizationStrategy(parameters.getThirdPartyDictationMediator());

                // The WinScribe username comes from the logged-in worklist user, while the service
                // URL and application path come from the preference parameters.
                WinscribeDictationSystem winscribeDictationSystem = new WinscribeDictationSystem(
                      parameters.getService(),
                      parameters.getAuditSender(),
                      parameters.getErrorList(),
                      parameters.getTracker(),
                      preferenceParameters.getWinscribeServiceUrl(),
                      parameters.getService().getUser().getUsername(),
                      preferenceParameters.getWinscribeApplicationPath(),
                      parameters.getNextOrderCommand(),
                      parameters.getAudioGuiPreferencesRoot(),
                      parameters.getDictationSystemPreferences(),
                      manualSynchronizationStrategy,
                      new WinscribeCommunicator(),
                      parameters.getSessionIdTracker());
                try {
                    // Startup happens inside the builder, so callers receive either a connected,
                    // logged-on system or a DictationSystemInitializationException labelled with
                    // this builder's type.
                    winscribeDictationSystem.startUp();
                } catch (WinscribeException e) {
                    throw new DictationSystemInitializationException("Unable to start " + this.getDictationSystemType().getLabel(), e);
                }
                return winscribeDictationSystem;
            }
        };
    }
    
}
