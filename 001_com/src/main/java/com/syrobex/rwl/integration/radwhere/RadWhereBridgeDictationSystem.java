/*
 * Dictation system that controls RadWhere through a bridge client and pairs its finalizer with
 * NoAudioTransferManager. RADWHERE_BRIDGE_BUILDER constructs the system and then calls startUp,
 * which launches the bridge and logs in behind a progress dialog, turning any failure or a cancel
 * into an initialization error. After that, opening a dictation and closing the system hand their
 * bridge calls to a BoundedExecutor with a bound of 1 rather than running them on the caller's
 * thread. Failures in those calls are logged, and a failed open is also added to the error list
 * shown to the user. Parking is not supported and only logs a warning.
 */
package com.syrobex.rwl.integration.radwhere;

import GuiUtilities.Util.GuiUtilities;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.lib.desktoputilities.session.SessionIdTracker;
import com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata.ClosingContext;
import com.syrobex.lib.guiutilities.progress.ProgressDialog;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.dictation.AbstractDictationSystemBuilder;
import com.syrobex.rwl.dictation.DictationFinalizer;
import com.syrobex.rwl.dictation.DictationSystemBuilder;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemEnum;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemInitializationException;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemParameters;
import com.syrobex.rwl.dictation.DictationSystemPreferenceParameters;
import com.syrobex.rwl.dictation.DictationSystemPreferences;
import com.syrobex.rwl.dictation.NextOrderCommand;
import com.syrobex.rwl.dictation.transfermanager.NoAudioTransferManager;
import com.syrobex.rwl.integration.ManualSynchronizationStrategy;
import com.syrobex.rwl.integration.ThirdPartyDictationSynchronizationStrategy;
import com.syrobex.rwl.integration.ThirdPartyDictationSystem;
import com.syrobex.rwl.integration.radwhere.DefaultRadWhereBridgeClient.RadWhereBridgeException;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.tools.lib.concurrent.BoundedExecutor;
import com.syrobex.worklist.integration.WorklistAuditSender;
import com.syrobex.worklist.integration.WorklistErrorList;
import com.syrobex.worklist.workflow.OrderEvent;

import java.awt.Component;
import java.awt.Window;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public class RadWhereBridgeDictationSystem extends ThirdPartyDictationSystem {

    public static final DictationSystemBuilder RADWHERE_BRIDGE_BUILDER = createBuilder();

    /**
     * Parent used to find the window for the progress dialog; when it is absent, null is passed to
     * the window lookup.
     */
    private final Optional<Component> mUserPreferenceParent;

    /**
     * Shared by startUp and the queued tasks; the builder supplies a DefaultRadWhereBridgeClient.
     */
    final RadWhereBridgeClientInterface mBridgeClient;

    /**
     * Read once from the data service's current user at construction and used for the bridge
     * login.
     */
    final String mUsername;
    final String mPassword;

    /**
     * Created with a bound of 1; the logout and openReport tasks are submitted here.
     */
    private final BoundedExecutor mExecutor = new BoundedExecutor(1);

    RadWhereBridgeDictationSystem(final WorklistDataService pWorklistDataService,
            final WorklistAuditSender pWorklistAuditSender, final WorklistErrorList pWorklistErrorList,
            final LocalOrderStateTracker pLocalOrderStateTracker, final NextOrderCommand pNextOrderCommand,
            final PreferenceNodeInterface pAudioToolBarGuiRoot,
            final DictationSystemPreferences pDictationSystemPreferences,
            final ThirdPartyDictationSynchronizationStrategy pRemoteDictationSystemSynchronizationStrategy,
            final RadWhereBridgeClientInterface bridgeClient, final SessionIdTracker pSessionIdTracker,
            final Optional<Component> pUserPreferenceParent) {
        // Reports itself as RADWHERE and builds its finalizer over a NoAudioTransferManager made
        // from the data service and audit sender.
        super(DictationSystemEnum.RADWHERE, pWorklistDataService, pWorklistErrorList, pLocalOrderStateTracker,
                pNextOrderCommand, pAudioToolBarGuiRoot, pDictationSystemPreferences,
                new DictationFinalizer(new NoAudioTransferManager(pWorklistDataService, pWorklistAuditSender)),
                pRemoteDictationSystemSynchronizationStrategy, pSessionIdTracker);
        // Rejects a null Optional, but an absent one is allowed.
        mUserPreferenceParent = Preconditions.checkNotNull(pUserPreferenceParent);
        mUsername = getWorklistDataService().getUser().getUsername();
        mPassword = getWorklistDataService().getUser().getPassword();
        mBridgeClient = bridgeClient;
    }

    /**
     * Blocks in progressDialog.show while the callable runs launch and then login; an error from
     * either is stored on the dialog rather than thrown by show. The stored error is checked
     * before cancellation, so when both are set, the failure and its cause are what get reported.
     */
    final void startUp() throws RadWhereInitializationException {
        printTrace("Starting bridge and logging in");
        final Window window = GuiUtilities.getParentWindowForComponent(mUserPreferenceParent.orNull());
        final String label = getDictationSystemType().getLabel();
        final ProgressDialog progressDialog = new ProgressDialog(window, "Please wait...", "Attempting to login in "
                + label + "...", DesktopUtilitiesGuiCache.loadImage("logo32.png"), null);
        progressDialog.setIndeterminateProgress(true);
        progressDialog.setCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // launch must run before login, because login needs the process that launch sets
                // up.
                mBridgeClient.launch();
                printTrace(label + " bridge started");
                mBridgeClient.login(mUsername, mPassword);
                printTrace("User " + mUsername + " logged in successfully in " + label);
                return null;
            }
        });
        progressDialog.show();
        final Throwable throwable = progressDialog.getThrowable();
        if (throwable != null) {
            throw new RadWhereInitializationException("Failed login to RadWhere with user[" + mUsername + "]",
                    throwable);
        }
        if (progressDialog.isCancelled()) {
            throw new RadWhereInitializationException("User cancelled the RadWhere initialization");
        }
    }

    @Override
    public void threadSafeCloseDictationSystemHook() {
        printTrace("Logging out");
        mExecutor.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    mBridgeClient.logout();
                    printTrace("Logout successful");
                } catch (RadWhereBridgeException e) {
                    printError("Could not logout from RadWhere", e);
                }
            }
        });
    }

    @Override
    protected void openDictationHook(final UniversalWorkflowItemId itemId) {
        printTrace("opening report on " + itemId);
        mExecutor.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    mBridgeClient.openReport(itemId.getAccessionNumber());
                    printTrace("Open dicatation on " + itemId + " successful");
                } catch (RadWhereBridgeException e) {
                    printError("Could not open dictation", e);
                    getErrorList().add(
                            "Failed to open accession: " + itemId.getAccessionNumber()
                                    + " in RadWhere. Your dictation may be dictating the wrong order.");
                }
            }
        });
    }

    @Override
    protected ClosingContext getClosingContext() {
        // Tags the closing metadata built in confirmClosingHook.
        return ClosingContext.UNIDIRECTIONAL_RADWHERE;
    }

    @Override
    protected List<ClosingMetadata> confirmClosingHook(final UniversalWorkflowItemId id, final boolean isSkipping) {
        return Collections.singletonList(new ClosingMetadata(getClosingContext(), "You have a report in-progress in "
                + "RadWhere.", createCommand(id, isSkipping)));
    }

    @Override
    protected void flagOrderAsParkedHook(final OrderEvent orderEvent) {
        WorkflowItemId workflowItemId = WorklistOrderUtils.convert(orderEvent.getLoadedItemId());
        DebugUtilities.printWarning(getClass().getSimpleName() + ": " + "Parking orders is not supported by "
                + getDictationSystemType().getLabel() + ". " + workflowItemId + " is not marked as parked.");
    }

    final void printError(final String errorMessage, final Exception exception) {
        DebugManager.getDefault().printException(getClass().getSimpleName() + ": " + errorMessage, exception);
    }

    final void printTrace(final String message) {
        DebugManager.getDefault().printTrace(getClass().getSimpleName() + ": " + message);
    }

    /**
     * The builder turns a startUp failure into DictationSystemInitializationException, so a system
     * is returned only after launch and login have both succeeded.
     */
    private static DictationSystemBuilder createBuilder() {
        return new AbstractDictationSystemBuilder(DictationSystemEnum.RADWHERE) {

            @Override
            public RadWhereBridgeDictationSystem buildDictationSystem(
                    final DictationSystemParameters dictationSystemParameters,
                    final DictationSystemPreferenceParameters dictationSystemPreferenceParameters)
                    throws DictationSystemInitializationException {
                // Each built system gets its own DefaultRadWhereBridgeClient and a
                // ManualSynchronizationStrategy over the parameters' third-party mediator.
                final RadWhereBridgeDictationSystem system = new RadWhereBridgeDictationSystem(
                        dictationSystemParameters.getService(), dictationSystemParameters.getAuditSender(),
                        dictationSystemParameters.getErrorList(), dictationSystemParameters.getTracker(),
                        dictationSystemParameters.getNextOrderCommand(),
                        dictationSystemParameters.getAudioGuiPreferencesRoot(),
                        dictationSystemParameters.getDictationSystemPreferences(), new ManualSynchronizationStrategy(
                                dictationSystemParameters.getThirdPartyDictationMediator()),
                        new DefaultRadWhereBridgeClient(), dictationSystemParameters.getSessionIdTracker(),
                        dictationSystemParameters.getUserPreferenceParent());
                try {
                    system.startUp();
                } catch (RadWhereInitializationException e) {
                    throw new DictationSystemInitializationException("Unable to initialize "
                            + getDictationSystemType().getLabel(), e);
                }
                return system;
            }
        };
    }

}
