/*
 * Connects the worklist's dictation workflow to an external reporting client over a COM bridge, in
 * both directions. Outbound, worklist hooks such as open, park, close, confirm closing, addendum
 * start and the visibility toggle are forwarded to one transaction manager, and its
 * PowerscribeException failures are logged or shown in a dialog rather than thrown. Inbound, the
 * listener built in the constructor gets report notifications on the event dispatch thread. It
 * turns each accession list into LinkedOrders and routes the notification to a handler that marks
 * the order dictated, closes its tab or opens it. One cache of dictation metadata, keyed by
 * accession number, is shared by both directions, and the nested builder must call startUp so that
 * login happens before the system is returned.
 */
package com.syrobex.rwl.integration.powerscribe.bidirectional;

import static com.syrobex.rwl.integration.powerscribe.bidirectional.BiDirectionalPowerscribeDictationSystemUtilities.printError;
import static com.syrobex.rwl.integration.powerscribe.bidirectional.BiDirectionalPowerscribeDictationSystemUtilities.printException;
import static com.syrobex.rwl.integration.powerscribe.bidirectional.BiDirectionalPowerscribeDictationSystemUtilities.printTrace;
import static com.syrobex.rwl.integration.powerscribe.bidirectional.BiDirectionalPowerscribeDictationSystemUtilities.printWarning;

import GuiUtilities.Event.EventQueueUtilities;

import StringUtilities.StringCheck;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.syrobex.audio.ui.DictationAudioPanelBuilder;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.util.WorklistOrderUtils;
import com.syrobex.lib.desktoputilities.util.PostFixStripper;
import com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache;
import com.syrobex.lib.desktoputilities.util.ui.UserPromptInterface;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata.ClosingContext;
import com.syrobex.lib.guiutilities.progress.ProgressDialog;
import com.syrobex.lib.guiutilities.progress.ProgressDialogInterface;
import com.syrobex.lib.integrations.dictation.powerscribe.InitializationException;
import com.syrobex.lib.integrations.dictation.powerscribe.PowerScribeListener;
import com.syrobex.lib.integrations.dictation.powerscribe.PowerscribeErrorCodes;
import com.syrobex.lib.integrations.dictation.powerscribe.PowerscribeException;
import com.syrobex.lib.integrations.dictation.powerscribe.ReportNotification2;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.dictation.AbstractDictationSystem.CloseDictationBehavior;
import com.syrobex.rwl.dictation.AbstractDictationSystemBuilder;
import com.syrobex.rwl.dictation.AsynchronousDictationSystemUtilities.AudioPanel;
import com.syrobex.rwl.dictation.AudioPanelMode;
import com.syrobex.rwl.dictation.DictationFinalizer;
import com.syrobex.rwl.dictation.DictationLockController;
import com.syrobex.rwl.dictation.DictationSystemBuilder;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemEnum;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemInitializationException;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemParameters;
import com.syrobex.rwl.dictation.DictationSystemPreferenceParameters;
import com.syrobex.rwl.dictation.DictationSystemUtilities;
import com.syrobex.rwl.dictation.transfermanager.NoAudioTransferManager;
import com.syrobex.rwl.dictation.transfermanager.TransferManager;
import com.syrobex.rwl.integration.AutomaticSynchronizationStrategy;
import com.syrobex.rwl.integration.ThirdPartyDictationSystem;
import com.syrobex.rwl.integration.powerscribe.bidirectional.BiDirectionalPowerScribeDictationCache.PowerScribeDictationMetadata;
import com.syrobex.rwl.integration.powerscribe.bidirectional.BiDirectionalPowerScribeTransactionManager.VisibilityListener;
import com.syrobex.rwl.integration.powerscribe.bidirectional.BiDirectionalPowerscribeDictationSystemUtilities.PowerScribeDictationStateEnum;
import com.syrobex.rwl.integration.powerscribe.bidirectional.com32server.BiDirectionalPowerScribeCOMInvoker;
import com.syrobex.rwl.integration.powerscribe.bidirectional.com32server.BiDirectionalPowerScribeCOMServerEventListener;
import com.syrobex.rwl.integration.powerscribe.bidirectional.com32server.PowerScribeCOMInvoker;
import com.syrobex.rwl.integration.powerscribe.bidirectional.com32server.PowerScribeCOMInvoker.PowerScribeCOMInvokerFactory;
import com.syrobex.rwl.integration.powerscribe.bidirectional.com32server.PowerScribeCOMInvoker.PowerscribeComInvokerInput;
import com.syrobex.rwl.integration.powerscribe.bidirectional.com32server.PowerscribePostFixStripper;
import com.syrobex.rwl.orderlinking.LinkedOrders;
import com.syrobex.rwl.orderlinking.OrderLinker;
import com.syrobex.rwl.util.transaction.BlockingDialogTransactionExecutor;
import com.syrobex.rwl.util.transaction.BlockingDialogTransactionExecutor.TransactionProgressDialogBuilder;
import com.syrobex.rwl.util.transaction.TransactionExecutor;
import com.syrobex.worklist.workflow.OrderClosingTabListener;
import com.syrobex.worklist.workflow.OrderEvent;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CancellationException;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Supports the bi-directional PowerScribe integration.
 */
public class BiDirectionalPowerscribeDictationSystem extends ThirdPartyDictationSystem {
	/**
	 * Time limit for each blocking transaction, 120000 ms (two minutes), given to the blocking
	 * dialog executor.
	 */
	private static final int DEFAULT_TRANSACTION_TIMEOUT_MILLIS = 120000;
	/**
	 * Builder that the dictation system factory uses to create this system type.
	 */
	public static DictationSystemBuilder BI_DIRECTIONAL_POWERSCRIBE_BUILDER
		= new BiDirectionalPowerscribeDictationSystemBuilder();

	/**
	 * Per-instance dictation state keyed by accession number. The same object is passed to the
	 * transaction manager, so state changes and addendum actions recorded here are seen on both
	 * sides.
	 */
	private final BiDirectionalPowerScribeDictationCache mCache;

	/**
	 * Service URL taken from the preferences. startUp refuses to log in when it is blank.
	 */
	private final String mPowerscribeServer;
	/**
	 * One action shared by every control panel this system builds. The visibility listener
	 * rewrites its label, so all panels show the same Hide/Show text.
	 */
	private final Action mHideShowButtonAction;
	private final boolean mShowClientOnLoad;
	/**
	 * When true, a close notification from the client closes the patient record tab. When false,
	 * focus only returns to the worklist and the tab stays open.
	 */
	private final boolean mForcePrtToCloseWhenPowerScribeReportIsClosed;
	/**
	 * Passed to the transaction manager on each confirmClosing call.
	 */
	private final boolean mDeleteReportOnDiscard;
	/**
	 * Next-order toggle built from the audio GUI preferences and placed on each control panel.
	 */
	private final Action mAdvanceToNextAction;

	/**
	 * Package-visible so that error and warning dialogs from this class and its collaborators go
	 * through one prompt interface.
	 */
	final UserPromptInterface mUserPromptInterface;
	/**
	 * Handles all calls to the client. It receives this system, so notification handling can call
	 * back into the package-private handlers below.
	 */
	final BiDirectionalPowerScribeTransactionManager mTransactionManager;

	/**
	 * Makes no connection; startUp performs the login. The order of assignments matters:
	 * mShowClientOnLoad must be set before the hide/show action reads it, and the action, cache
	 * and listener must exist before the transaction manager that captures them is built.
	 */
	BiDirectionalPowerscribeDictationSystem(final DictationSystemParameters param, final DictationSystemPreferenceParameters prefs,
		final TransferManager transferManager, final UserPromptInterface userPromptInterface, final TransactionExecutor transactionExecutor,
		final BiDirectionalPowerScribeNotificationFiltering notificationFiltering,
		final PowerScribeCOMInvokerFactory comInvokerFactory, final PowerscribePostFixStripper stripper) {
		// Uses automatic synchronization and a finalizer over the given transfer manager. The
		// builder supplies a transfer manager that moves no audio.
		super(DictationSystemEnum.POWERSCRIBE, param.getService(),
			param.getErrorList(), param.getTracker(),param.getNextOrderCommand(),
			param.getAudioGuiPreferencesRoot(), param.getDictationSystemPreferences(),
			new DictationFinalizer(transferManager), new AutomaticSynchronizationStrategy(true),
			param.getSessionIdTracker()
			);

		mUserPromptInterface = userPromptInterface;
		mCache = new BiDirectionalPowerScribeDictationCache();

		mPowerscribeServer = prefs.getPowerscribeServiceUrl();
		mShowClientOnLoad  = prefs.isPowerScribeShowClientOnLoad();

		mHideShowButtonAction = createHideShowButtonAction(mShowClientOnLoad);
		mForcePrtToCloseWhenPowerScribeReportIsClosed = prefs.isPowerScribeClosePrtOnClose();
		mDeleteReportOnDiscard  = prefs.isPowerScribeDeleteReportOnDiscard();
		mAdvanceToNextAction = DictationAudioPanelBuilder.buildNextOrderToggleButtonAction(param.getAudioGuiPreferencesRoot());

		mTransactionManager = new BiDirectionalPowerScribeTransactionManager(this,
			transactionExecutor, mCache, notificationFiltering,
			createPowerScribeVisibilityListener(mHideShowButtonAction),
			comInvokerFactory, createPowerscribeListener(), stripper);
	}

	/**
	 * Fails early when no server URL is set. Otherwise it logs in with the current worklist user's
	 * credentials and the site's order-linking flag. If the user cancels the login progress
	 * dialog, the resulting CancellationException is rethrown as InitializationException, so the
	 * builder reports a failed start instead of returning a system that is not logged in.
	 */
	final void startUp() throws PowerscribeException, InitializationException {
		if (StringCheck.isStringBlank(mPowerscribeServer)) {
			throw new InitializationException("The powerscribe server must be defined");
		}
		final String username = getWorklistDataService().getUser().getUsername();
		final String password = getWorklistDataService().getUser().getPassword();

		final boolean orderLinking = getWorklistDataService().getSiteConfiguration().getOrderLinkingEnabled();

		try {
			mTransactionManager.login(mPowerscribeServer, username, password, orderLinking, mShowClientOnLoad);
		} catch (final CancellationException e) {
			throw new InitializationException("User cancelled the PowerScribe initialization.", e);
		}
	}

	@Override
	public void threadSafeCloseDictationSystemHook() {
		try {
			EventQueueUtilities.invokeAndWaitFromAnyThread(new Runnable() {
				@Override
				public void run() {
					try {
						mTransactionManager.logout();
					} catch (PowerscribeException e) {
						printException("Failed to log out of Powerscribe", e);
					}
				}
			});
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	protected void flagOrderAsParkedHook(final OrderEvent parkedEvent) {
		try {
			mTransactionManager.flagOrderAsParkedHook(parkedEvent);
		} catch (PowerscribeException e) {
			printException("flagOrderAsParkedHook Transaction failed", e);
		}
	}

	@Override
	protected void openDictationHook(final UniversalWorkflowItemId itemId) {
		try {
			mTransactionManager.openDictationHook(itemId, getDictationSystemPreferences().alwaysShowPowerScribe());
		} catch (PowerscribeException e) {
			printException("openDictationHook transaction failed", e);
			final PowerscribeErrorCodes errorCode = PowerscribeErrorCodes.fromSymbol(e.getErrorCode());
			mUserPromptInterface.showErrorDialog(
				"Failed to open dictation in PowerScribe for accession " + itemId.getAccessionNumber()
				+ ". Error code: " + errorCode, e);
		}
	}

	@Override
	protected void closeHook(final OrderEvent event) {
		super.closeHook(event);

		final String accessionNumber = event.getLoadedItemId().getAccessionNumber();
		try {
			mTransactionManager.closeHook(accessionNumber);
		} catch (PowerscribeException e) {
			printException("closeHook transaction failed " + accessionNumber, e);
		}
	}

	@Override
	public List<ClosingMetadata> confirmClosing(final UniversalWorkflowItemId itemId) {
		try {
			final ClosingMetadata context = mTransactionManager.confirmClosing(
				itemId, getClosingContext(), mDeleteReportOnDiscard, mUserPromptInterface);
			if (context == null) {
				return Lists.newArrayList();
			} else {
				return Lists.newArrayList(context);
			}
		} catch (final PowerscribeException e) {
			mUserPromptInterface.showErrorDialog("Failed to communicate with PowerScribe while closing order "
				+ itemId.getAccessionNumber() + ". Order may need to be manually synchronized", e);
			return Lists.newArrayList();
		}
	}

	@Override
	public AudioPanel buildDictationPanel(final UniversalWorkflowItemId itemId) {
		final AudioPanel superAudioPanel = super.buildDictationPanel(itemId);
		final JPanel panel = buildPowerscribeControlPanel(superAudioPanel.getComponent(), itemId, PowerScribeDictationStateEnum.DICTATING);

		return new AudioPanel() {
			@Override
			public AudioPanelMode getAudioPanelMode() {
				return AudioPanelMode.DICTATION;
			}

			@Override
			public JComponent getComponent() {
				return panel;
			}
		};
	}

	@Override
	protected AudioPanel buildAddendumPanel(final UniversalWorkflowItemId itemId, final boolean isSigningAuthorized) {
		final AudioPanel audioPanel = super.buildAddendumPanel(itemId, isSigningAuthorized);
		final JPanel panel = buildPowerscribeControlPanel(audioPanel.getComponent(), itemId, PowerScribeDictationStateEnum.ADDENDUM_INTENTION);

		return new AudioPanel() {
			@Override
			public AudioPanelMode getAudioPanelMode() {
				return AudioPanelMode.ADDENDUM;
			}

			@Override
			public JComponent getComponent() {
				return panel;
			}
		};
	}

	@Override
	protected AudioPanel buildWarningPanel(final WorklistOrder order, final DictationLockController dictationLockController) {
		printTrace("Creating a warning panel");
		mCache.updateDictationState(WorklistOrderUtils.extractWorkflowItemId(order), PowerScribeDictationStateEnum.WARNING);
		return super.buildWarningPanel(order, dictationLockController);
	}


	@Override
	public ClosingContext getClosingContext() {
		return ClosingContext.BIDIRECTIONAL_POWERSCRIBE;
	}

	@Override
	protected OrderLinker createOrderLinkerSpi(final WorklistDataService service, final PreferenceNodeInterface audioGuiPreferencesNode, final Component dialogParent) {
		return new BiDirectionalPowerScribeOrderLinker(
			this, mTransactionManager.getPowerScribeCommunicator(), service, getLocalOrderStateTracker(), audioGuiPreferencesNode, dialogParent);
	}

	private Action createStartAddendumButtonAction(final UniversalWorkflowItemId itemId) {
		// After a successful startAddendum, the inner action disables itself so the button starts
		// only one addendum. On failure it stays enabled and an error dialog names the accession.
		return DictationSystemUtilities.createOpenAddendumAction( createThirdPartyAudioPanelListener(itemId),  new AbstractAction() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				try {
					mTransactionManager.startAddendum(itemId);
					setEnabled(false);
				} catch (PowerscribeException e1) {
					mUserPromptInterface.showErrorDialog("Failed to create an addendum for accession " + itemId
						.getAccessionNumber(), e1);
				}
			}
		}, null, null);
	}

	/**
	 * Records the state first, then asks the client whether an addendum can be added. If either
	 * call throws, currentReportOpenedAndSigned stays false and no addendum action is made. The
	 * action, or null when none was made, is stored in the cache under the accession number before
	 * the panel is assembled.
	 */
	private JPanel buildPowerscribeControlPanel( final JComponent component, final UniversalWorkflowItemId itemId,
		final PowerScribeDictationStateEnum dictationState ) {
		boolean currentReportOpenedAndSigned = false;
		// The cache is keyed through a plain WorkflowItemId, so the universal id is converted
		// first.
		final WorkflowItemId workflowItemId = com.syrobex.rwl.util.WorklistOrderUtils.convert(itemId);
		try {
			mCache.updateDictationState(workflowItemId, dictationState);
			currentReportOpenedAndSigned = mTransactionManager.canAddendumBeAddedToCurrentReport();
		} catch (PowerscribeException e) {
			printException("Failed to get information from PowerScribe to create an addendum button for order " + itemId, e);
		}
		final boolean isAddendumType = PowerScribeDictationStateEnum.ADDENDUM_INTENTION.equals(dictationState);

		Action startAddendumAction = null;
		// Example: ADDENDUM_INTENTION with a signed report creates the action. ADDENDUM_INTENTION
		// with an unsigned report, or any DICTATING panel, logs the warning and leaves the action
		// null.
		if (isAddendumType && currentReportOpenedAndSigned) {
			startAddendumAction = createStartAddendumButtonAction(itemId);
		} else {
			printWarning("\"Start Addendum\" button not added (isAddendumType: " + isAddendumType
				+ ", currentReportOpenedAndSigned: " + currentReportOpenedAndSigned + ")");
		}

		mCache.setAddendumAction(workflowItemId.getAccessionNumber(), startAddendumAction);
		return BiDirectionalPowerscribeDictationSystemUtilities.createAudioPanel(
		component, dictationState, mHideShowButtonAction, mAdvanceToNextAction, startAddendumAction);
	}

	/* package private notification handlers */

	final void handleMarkedAsDictatedNotification(final int mroId, final LinkedOrders orders) {
		// Runs on the event dispatch thread, which this asserts. It ignores the notification when
		// no dictation is open for the leading accession or when no item id can be resolved. A
		// read-only dictation is only closed, through the delete path. Otherwise it treats
		// ADDENDUM_STARTED as an addendum, warns on a linkage mismatch for non-addendums, saves
		// every other open dictation, and then finishes and closes this one.
		EventQueueUtilities.ensureEventDispatcherThread();
		final String accessionNumber = (String) orders.getLeadingOrder();
		if (!mCache.isDictationOpened(accessionNumber)) {
			printError("There is no open panel in IV for " + orders + ". Therefore it cannot be marked as dictated by IV.");
			return;
		}

		final UniversalWorkflowItemId universalWorkflowItemId = getAssociatedUniversalItemId(mroId, orders);
		if (universalWorkflowItemId == null) {
			printError("Cannot find the associated UniversalWorkflowItemId for " + orders + ". It cannot be marked as dictated by IV.");
			return;
		}

		final PowerScribeDictationMetadata metadata = mCache.getDictationMetadata(accessionNumber);
		if (metadata.isReadOnly()) {
			printTrace("Got a mark as dictated message, but the " + universalWorkflowItemId
				+ " was opened as view-only, therefore just closing the tab.");
			handleDeletedNotification(mroId, orders);
			return;
		}

		// Only the ADDENDUM_STARTED state counts as an addendum. An addendum skips the linkage
		// check and never auto-advances.
		final boolean isAddendum  = metadata.getState().equals(PowerScribeDictationStateEnum.ADDENDUM_STARTED);

		// Example: with the go-next preference on, a regular dictation switches to the list view,
		// while an addendum gives false and stays put.
		final boolean switchToListView = DictationAudioPanelBuilder.getAutomaticallyGoNextPreference(getAudioGuiPreferenceNode()) && !isAddendum;
		if (!isAddendum) {
			checkIfDictationLinkageWasModified(orders);
		}

		printTrace("Marking order as dictated: " + universalWorkflowItemId);
		// Other open dictations are saved before this one is finished, so none is lost when focus
		// moves.
		saveOrDiscardEverythingElse(universalWorkflowItemId, CloseDictationBehavior.SAVE);
		getSaveDictationApi().finishAndCloseDictation(universalWorkflowItemId, isAddendum, switchToListView);
	}

	final void handleDeletedNotification(final int mroId, final LinkedOrders orders) {
		// A delete notification just closes the tab, applying the discard or prompt behaviour
		// chosen in closeTab.
		EventQueueUtilities.ensureEventDispatcherThread();
		closeTab(mroId, orders);
	}

	final void handleClosedNotification(final int mroId, final LinkedOrders orders) {
		// If the report state cannot be read, reportState stays null and the normal close path
		// below runs.
		EventQueueUtilities.ensureEventDispatcherThread();
		String reportState = null;
		try {
			reportState = mTransactionManager.getReportState(mroId);
		} catch (PowerscribeException e) {
			printException("Failed to get the report state for " + mroId + " from PowerScribe", e);
		}

		// The code treats the client state "Trans" as already transcribed, as its trace says, so a
		// close in that state is handled as a mark-as-dictated notification.
		if ("Trans".equals(reportState)) {
			printTrace("Got a closed message, but the PowerScribe state is 'transcribed'. Therefore marking accession numbers "
				+ orders + " as dictated");
			handleMarkedAsDictatedNotification(mroId, orders);
			return;
		}

		final String message = "Report (mroId: " + mroId +", acc:" + orders.getLeadingOrder() + ") was closed from PowerScribe: ";

		// Chooses between a full tab close and only returning focus, using the site preference
		// read in the constructor.
		if (mForcePrtToCloseWhenPowerScribeReportIsClosed) {
			printTrace(message + "forcing the patient record tab to close.");
			closeTab(mroId, orders);
		} else {
			printTrace(message + "simply switching back to worklist without closing the tab because the site configuration "
				+ "'powerScribeClosePrtOnClose' is set to false.");
			switchToWorklist(mroId, orders);
		}
	}

	/**
	 * Only warns; nothing is changed. The removed set holds accessions linked locally but missing
	 * from the client's list, so accessions present only on the client side are not reported.
	 * Example: local links {A2, A3} and client links {A2} give removed [A3] and a dictated list of
	 * [current accession, A2, A3].
	 */
	private void checkIfDictationLinkageWasModified(final LinkedOrders orders) {
		final ImmutableSet<String> orderLinkingLinkedOrders = getCurrentOrder().getLinkedAcccessionNumbers();
		final ImmutableSet<String> powerscribeLinkedOrders = orders.getLinkedOrders();

		if (!powerscribeLinkedOrders.equals(orderLinkingLinkedOrders)) {
			final HashSet<String> linkedOrderListsMismatch = Sets.newHashSet(orderLinkingLinkedOrders);
			linkedOrderListsMismatch.removeAll(powerscribeLinkedOrders);
			final List<String> linkedOrdersMarkedAsDictated = Lists.newArrayList(getCurrentOrder().getAccessionNumber());
			linkedOrdersMarkedAsDictated.addAll(orderLinkingLinkedOrders);

			final String linkedOrdersMessage = "List of linked orders in PowerScribe is out"
				+ " of synch with the list of linked orders\nin MelvaVo. The following orders were removed"
				+ " from PowerScribe:\n" + linkedOrderListsMismatch + "\n\n" + "All the following orders will be marked as dicated by MelvaVo:\n"
				+ linkedOrdersMarkedAsDictated;

			mUserPromptInterface.showWarningDialog("Linked Orders Mismatch", linkedOrdersMessage);
		}
	}

	/**
	 * Calls lastTabClosed to move focus to the worklist without closing the tab. When there is no
	 * listener it logs a warning and does nothing.
	 */
	private void switchToWorklist(final int mroId, final LinkedOrders orders) {
		final UniversalWorkflowItemId universalWorkflowItemId = getAssociatedUniversalItemId(mroId, orders);
		final OrderClosingTabListener orderClosingTabListener = getOrderCloseTabListener(universalWorkflowItemId);

		if (orderClosingTabListener == null) {
			printWarning("There is no OrderCloseTabListener for " + universalWorkflowItemId + ". Cannot change focus "
				+ "to the ToRead or Patient search tab."
			);
			return;
		}

		orderClosingTabListener.lastTabClosed(universalWorkflowItemId);
	}

	/**
	 * Other open dictations are discarded by default, or the user is prompted when the
	 * prompt-to-save preference is on. Firing dictation completed then closes this order's tab.
	 */
	private void closeTab(final int mroId, final LinkedOrders orders) {
		final UniversalWorkflowItemId universalWorkflowItemId = getAssociatedUniversalItemId(mroId, orders);
		if (universalWorkflowItemId == null) {
			printError("Cannot close tab in MelvaVo because there is no UniversalWorkflowItemId for order " + orders);
			return;
		}

		CloseDictationBehavior closeBehavior = CloseDictationBehavior.DISCARD;
		if (getDictationSystemPreferences().powerScribePromptToSave()) {
			closeBehavior = CloseDictationBehavior.PROMPT;
		}
		saveOrDiscardEverythingElse(universalWorkflowItemId, closeBehavior);

		printTrace("Closing dictation: mroId:" + mroId + ", accession: " + universalWorkflowItemId);
		fireDictationCompleted(universalWorkflowItemId); // force a 'dictation completed' on RWL
	}

	final void handleOpenedNotifications(final int mroId, final LinkedOrders orders) {
		// Requires a resolved item id that has a patient id. Otherwise the user sees an error
		// naming the leading accession, and nothing opens. The id may be newly built from client
		// data when no local item is open.
		EventQueueUtilities.ensureEventDispatcherThread();
		final UniversalWorkflowItemId universalWorkflowItemId = getAssociatedUniversalItemId(mroId, orders);
		if (universalWorkflowItemId == null || universalWorkflowItemId.getPatientId() == null) {
			mUserPromptInterface.showErrorDialog("Failed to open", "Cannot open unknown order in MelvaVo: accession "
				+ orders.getLeadingOrder());
			return;
		}

		final OrderClosingTabListener orderCloseTabListener = getOrderCloseTabListener(universalWorkflowItemId);
		fireDictationOpened(universalWorkflowItemId, orderCloseTabListener);
	}

	final void handleReadOnlyNotification(final int mroId, final LinkedOrders orders) {
		// read-only notifications are ignored
	}

	private PowerScribeListener createPowerscribeListener() {
		// Routes each notification by membership in the filtering sets, checked in this order:
		// mark-as-dictated, delete, close, open, read-only. A notification found in more than one
		// set goes to the first match. parseLinkedOrders throws IllegalArgumentException if every
		// accession sent is blank.
		return new DefaultPowerscribeListener(mUserPromptInterface) {
			@Override
			public void onReportNotify2Hook(final int mroId, final ReportNotification2 notification, final String[] accessionNumbers) {
				EventQueueUtilities.ensureEventDispatcherThread();
				final LinkedOrders orders = BiDirectionalPowerscribeDictationSystem.parseLinkedOrders(accessionNumbers);
				if (BiDirectionalPowerScribeNotificationFiltering.MARK_AS_DICTATED_NOTIFICATIONS.contains(notification)) {
					handleMarkedAsDictatedNotification(mroId, orders);
				} else if (BiDirectionalPowerScribeNotificationFiltering.DELETE_NOTIFICATIONS.contains(notification)) {
					handleDeletedNotification(mroId, orders);
				} else if (BiDirectionalPowerScribeNotificationFiltering.CLOSE_NOTIFICATIONS.contains(notification)) {
					handleClosedNotification(mroId, orders);
				} else if (BiDirectionalPowerScribeNotificationFiltering.OPEN_NOTIFICATIONS.contains(notification)) {
					handleOpenedNotifications(mroId, orders);
				} else if (BiDirectionalPowerScribeNotificationFiltering.READ_ONLY_NOTIFICATION.contains(notification)) {
					handleReadOnlyNotification(mroId, orders);
				} else {
					printTrace(notification + " is not meant to be handled.");
				}
			}
		};
	}

	/**
	 * Resolution order: first an open dictation in the cache for the leading accession, which
	 * returns its associated id. Next, the patient id is fetched from the client for mroId; it
	 * stays null if the fetch fails, and null is returned if the id is invalid. Then an existing
	 * open item is looked up. As a last step, a new id is built from the accession, the patient id
	 * and the linked orders.
	 */
	private UniversalWorkflowItemId getAssociatedUniversalItemId(final int mroId, final LinkedOrders orders) {

		final String accessionNumber = (String) orders.getLeadingOrder();
		if (mCache.isDictationOpened(accessionNumber)) {
			return lookup(mCache.getDictationMetadata(accessionNumber).getAssociatedWorkflowItemId());
		}

		String patientId = null;
		try {
			patientId = mTransactionManager.getPatientId(mroId);
		} catch (PowerscribeException e) {
			printException("Cannot fetch patient id from PowerScribe for mroId: " + mroId, e);
		}

		if (!BiDirectionalPowerscribeDictationSystemUtilities.isValidPatientId(patientId)) {
			printWarning("PatientId obtained from PowerScribe is invalid: " + patientId);
			return null;
		}

		final WorkflowItemId workflowItemId = new WorkflowItemId(accessionNumber, patientId);

		final UniversalWorkflowItemId openUniversalItemId = lookup(workflowItemId);

		if (openUniversalItemId != null) {
			return openUniversalItemId;
		}

		return new UniversalWorkflowItemId(workflowItemId.getAccessionNumber(), workflowItemId.getPatientId(),
			orders.getLinkedOrders());
	}

	/**
	 * Blank entries are removed first. The first remaining entry becomes the leading order and the
	 * rest become the linked set. Example: ["", "A1", " ", "A2", "A3"] gives leading A1 with links
	 * {A2, A3}. ImmutableSet.copyOf drops duplicate linked entries.
	 */
	static LinkedOrders parseLinkedOrders(final String[] powerScribeList) {

		final String[] linkedOrders = sanitizeAccessionNumbers(powerScribeList);
		if (linkedOrders.length == 0) {
			throw new IllegalArgumentException("accession numbers missing!");
		} else if (linkedOrders.length == 1) { // only the leading order
			return new LinkedOrders(linkedOrders[0], ImmutableSet.<String> of());
		} else {
			final String[] otherOrders = Arrays.copyOfRange(linkedOrders, 1, linkedOrders.length);
			return new LinkedOrders(linkedOrders[0], ImmutableSet.copyOf(otherOrders));
		}
	}

	/**
	 * Keeps the client's order of entries, which matters because the first non-blank entry becomes
	 * the leading order.
	 */
	private static String[] sanitizeAccessionNumbers(final String[] powerscribeList) {
		final List<String> resultAccessions = Lists.newArrayList();
		for (final String acc : powerscribeList) {
			if (!StringCheck.isStringBlank(acc)) {
				resultAccessions.add(acc);
			}
		}
		return resultAccessions.toArray(new String[0]);
	}

	/* PowerScribe visibility, transactions and listeners */

	private Action createHideShowButtonAction(final boolean powerScribeShowClientOnLoad) {
		// The initial label follows whether the client is shown on load. After that, the
		// visibility listener updates the label, so the click handler only toggles visibility.
		return new AbstractAction() {
			{
				putValue(NAME, (powerScribeShowClientOnLoad ? "Hide" : "Show") + " PowerScribe"); // label
			}

			@Override
			public void actionPerformed(final ActionEvent e) {
				try {
					mTransactionManager.toggleVisibility();
				} catch (PowerscribeException e1) {
					printException("Failed to hide/show powerscribe", e1);
				}
			}
		};
	}

	private static VisibilityListener createPowerScribeVisibilityListener(final Action hideShowAction) {
		// Keeps the shared action's label in step with the client's actual visibility, whether the
		// change came from the button or from elsewhere.
		return new VisibilityListener() {

			@Override
			public void shown() {
				hideShowAction.putValue(Action.NAME, "Hide PowerScribe");
			}

			@Override
			public void hidden() {
				hideShowAction.putValue(Action.NAME, "Show PowerScribe");
			}
		};
	}

	boolean isDictating(final UniversalWorkflowItemId itemId) {
		return getDictationLockController(itemId).get().isDictating();
	}

	/**
	 * Package-private bridges that expose base-class operations to other classes in this package.
	 */
	UniversalWorkflowItemId lookupSpi(final WorkflowItemId itemId) {
		return super.lookup(itemId);
	}

	/**
	 * Unlike the mark-as-dictated path, this finishes the dictation without closing it.
	 */
	void saveDictationSpi(final UniversalWorkflowItemId itemId, final boolean disambiguateOrder) {
		getSaveDictationApi().finishDictation(itemId, disambiguateOrder);
	}

	public static class BiDirectionalPowerscribeDictationSystemBuilder extends AbstractDictationSystemBuilder {

		public BiDirectionalPowerscribeDictationSystemBuilder() {
			super(DictationSystemEnum.BIDIRECTIONAL_POWERSCRIBE);
		}

		@Override
		public BiDirectionalPowerscribeDictationSystem buildDictationSystem(final DictationSystemParameters param,
			final DictationSystemPreferenceParameters prefs) throws DictationSystemInitializationException {

			final TransactionExecutor transactionExecutor = createTransactionExecutor(param.getWorklistParent());
			final UserPromptInterface userPromptInterface = param.getUserPromptInterface();

			final TransferManager transferManager = createTransferManager(param);

			final PowerscribePostFixStripper stripper = createPowerscribePostFixStripper(prefs.getPowerscribePostFixIdentifiers());
			final BiDirectionalPowerScribeNotificationFiltering notificationFiltering = new BiDirectionalPowerScribeNotificationFiltering();
			final PowerScribeCOMInvokerFactory comInvokerFactory = createDefaultPowerscribeComInvokerFactory();

			final BiDirectionalPowerscribeDictationSystem dictationSystem = new BiDirectionalPowerscribeDictationSystem(param, prefs, transferManager,
				userPromptInterface, transactionExecutor, notificationFiltering, comInvokerFactory, stripper);
			try {
				dictationSystem.startUp();
			} catch (final Exception e) {
				final String errorMessage = "Unable to initialize " + getDictationSystemType().getLabel();
				throw new DictationSystemInitializationException(errorMessage, e);
			}

			return dictationSystem;

		}

		/**
		 * Dictation is recorded by the external client, so this transfer manager moves no audio.
		 */
		protected TransferManager createTransferManager(final DictationSystemParameters param) {
			return new NoAudioTransferManager(param.getService(), param.getAuditSender());
		}

		protected TransactionExecutor createTransactionExecutor(final Component worklistParent) {
			return createBlockingDialogTransactionExecutor(worklistParent);
		}

		/**
		 * The postfix identifier string from the preferences configures the stripper, which is
		 * passed on to each COM event listener.
		 */
		protected PowerscribePostFixStripper createPowerscribePostFixStripper(final String powerscribePostfixIdentifiers) {
			final PostFixStripper postFixStripper = new PostFixStripper(powerscribePostfixIdentifiers);
			return new PowerscribePostFixStripper(postFixStripper);
		}

		protected PowerScribeCOMInvokerFactory createDefaultPowerscribeComInvokerFactory() {
			// Each build creates a new event listener bound to the input's stripper, listener and
			// notification filtering, and then an invoker that delivers events to it.
			return new PowerScribeCOMInvokerFactory() {
				@Override
				public PowerScribeCOMInvoker build(final PowerscribeComInvokerInput input) {
					final BiDirectionalPowerScribeCOMServerEventListener comServerEventListener
						= new BiDirectionalPowerScribeCOMServerEventListener(input.mPowerscribePostFixStripper,
							input.mListener, input.mNotificationFiltering);
					return new BiDirectionalPowerScribeCOMInvoker(comServerEventListener);
				}
			};
		}

		private static TransactionExecutor createBlockingDialogTransactionExecutor(final Component worklistParent) {
			// The progress dialog's parent window is null when no frame is given. Its message,
			// expected duration and cancellable flag come from the running transaction.
			return new BlockingDialogTransactionExecutor(DEFAULT_TRANSACTION_TIMEOUT_MILLIS, worklistParent, new TransactionProgressDialogBuilder<PowerScribeTransaction>() {
				@Override
				public ProgressDialogInterface buildDialog(final PowerScribeTransaction transaction, final Component frame, final String transactionDescription) {
					final Window parentWindow = frame == null ? null : SwingUtilities.windowForComponent(frame);
					return new ProgressDialog(parentWindow, transactionDescription, transaction.getMessage(),
						DesktopUtilitiesGuiCache.loadImage("logo32.png"),
						null, transaction.getExpectedTaskDurationInMillis(), transaction.isUserCancellable());
				}
			});
		}
	}
}
