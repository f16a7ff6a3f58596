/*
 * Drives the PowerScribe dictation client through a COM bridge, and runs each public operation as
 * a transaction that execute passes to the TransactionExecutor one at a time. Each transaction's
 * runIt calls shared helpers such as openOrEdit, editExistingPowerScribeReport and
 * saveAndCloseCurrentReport, and most of these check that they are not on the Swing event thread.
 * Before a report-changing COM command is sent, the notification it will raise is registered with
 * the notification filter as one to ignore. The cache keeps each report's original text and audio
 * length, so closing an order can tell whether the user changed the report. Calls back into the
 * dictation system and the visibility listener run on the event thread while the calling thread
 * waits.
 */
package com.syrobex.rwl.integration.powerscribe.bidirectional;

import static com.syrobex.rwl.integration.powerscribe.bidirectional.BiDirectionalPowerscribeDictationSystemUtilities.printDebug;
import static com.syrobex.rwl.integration.powerscribe.bidirectional.BiDirectionalPowerscribeDictationSystemUtilities.printException;
import static com.syrobex.rwl.integration.powerscribe.bidirectional.BiDirectionalPowerscribeDictationSystemUtilities.printTrace;
import static com.syrobex.rwl.integration.powerscribe.bidirectional.BiDirectionalPowerscribeDictationSystemUtilities.printWarning;

import GuiUtilities.Event.EventQueueUtilities;

import StringUtilities.StringCheck;

import com.google.common.base.Throwables;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.lib.desktoputilities.util.ui.UserPromptInterface;
import com.syrobex.lib.desktoputilities.workflow.CloseCommand;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata.ClosingContext;
import com.syrobex.lib.integrations.dictation.powerscribe.PowerScribeListener;
import com.syrobex.lib.integrations.dictation.powerscribe.PowerscribeCommunicator;
import com.syrobex.lib.integrations.dictation.powerscribe.PowerscribeException;
import com.syrobex.lib.integrations.dictation.powerscribe.ReportNotification2;
import com.syrobex.lib.integrations.dictation.powerscribe.ReportText;
import com.syrobex.lib.integrations.dictation.powerscribe.ReportTextType;
import com.syrobex.lib.integrations.dictation.powerscribe.UserProfileType;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.rwl.integration.powerscribe.bidirectional.BiDirectionalPowerScribeDictationCache.PowerScribeDictationMetadata;
import com.syrobex.rwl.integration.powerscribe.bidirectional.BiDirectionalPowerScribeDictationCache.ReportData;
import com.syrobex.rwl.integration.powerscribe.bidirectional.PowerScribeTransaction.NotUserCancellablePowerScribeTransaction;
import com.syrobex.rwl.integration.powerscribe.bidirectional.PowerScribeTransaction.UserCancellablePowerScribeTransaction;
import com.syrobex.rwl.integration.powerscribe.bidirectional.com32server.BiDirectionalPowerScribeCOMBridge;
import com.syrobex.rwl.integration.powerscribe.bidirectional.com32server.PowerScribeCOMInvoker;
import com.syrobex.rwl.integration.powerscribe.bidirectional.com32server.PowerScribeCOMInvoker.PowerScribeCOMInvokerFactory;
import com.syrobex.rwl.integration.powerscribe.bidirectional.com32server.PowerScribeCOMInvoker.PowerscribeComInvokerInput;
import com.syrobex.rwl.integration.powerscribe.bidirectional.com32server.PowerscribeDictation;
import com.syrobex.rwl.integration.powerscribe.bidirectional.com32server.PowerscribePostFixStripper;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.rwl.util.transaction.TransactionExecutor;
import com.syrobex.worklist.workflow.OrderEvent;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.TimeoutException;

import javax.swing.Action;

/**
 * Transaction bodies here and the CloseCommand callbacks reach the package-private helpers below.
 * The guard in execute means these helpers must be called directly, never through another execute,
 * while a transaction is running.
 */
public class BiDirectionalPowerScribeTransactionManager {

	final BiDirectionalPowerscribeDictationSystem mDictationSystem;
	final BiDirectionalPowerScribeDictationCache mCache;
	private final BiDirectionalPowerScribeNotificationFiltering mNotificationFiltering;
	final PowerscribeCommunicator mPowerScribeCommunicator;
	private final TransactionExecutor mExecutor;
	final VisibilityListener mVisibilityListener;

	/**
	 * Set for the length of execute and cleared in its finally block. While it is non-null, a
	 * second execute call fails with IllegalStateException.
	 */
	private PowerScribeTransaction mCurrentTransaction;

	/**
	 * Builds the COM invoker from the factory with the stripper, listener and notification filter.
	 * It wraps that invoker in a bridge that shares the same stripper and builds the communicator
	 * on that bridge. The communicator is not initialized here; login does that as its first step.
	 */
	public BiDirectionalPowerScribeTransactionManager(BiDirectionalPowerscribeDictationSystem dictationSystem,
			TransactionExecutor transactionExecutor, BiDirectionalPowerScribeDictationCache cache,
			BiDirectionalPowerScribeNotificationFiltering notFiltering, VisibilityListener visibilityListener,
			PowerScribeCOMInvokerFactory powerScribeCOMInvokerFactory, PowerScribeListener psListener,
			PowerscribePostFixStripper stripper) {
		mDictationSystem = dictationSystem;
		mCache = cache;
		mNotificationFiltering = notFiltering;
		mVisibilityListener = visibilityListener;
		mExecutor = transactionExecutor;

		PowerScribeCOMInvoker comInvoker = powerScribeCOMInvokerFactory.build(new PowerscribeComInvokerInput(stripper,
		    psListener, mNotificationFiltering));
		BiDirectionalPowerScribeCOMBridge comBridge = new BiDirectionalPowerScribeCOMBridge(stripper, comInvoker);
		mPowerScribeCommunicator = new PowerscribeCommunicator(comBridge);
	}

	PowerscribeCommunicator getPowerScribeCommunicator() {
		return mPowerScribeCommunicator;
	}

	/*
	 * Initializes the PS COM server connection, logs in and sets the batch user profiles.
	 */
	public void login(final String server, final String username, final String password,
			final boolean orderLinkingEnabled, final boolean showPSClientAfterLogin) throws PowerscribeException,
			CancellationException {

		// This is the only user-cancellable transaction in the class. Its body calls
		// throwIfAborted between the COM steps rather than inside any of them.
		execute(new UserCancellablePowerScribeTransaction("Attempting to log in") {
			@Override
			public Void runIt() throws PowerscribeException {
				try {
					// initialize has to come before login. An UnsatisfiedLinkError from loading
					// the native library is turned into a PowerscribeException below, so callers
					// deal with a single exception type.
					mPowerScribeCommunicator.initialize();
					throwIfAborted();

					printTrace("Attempting to log into PowerScribe server: " + server);
					mPowerScribeCommunicator.login(server, username, password);

					throwIfAborted();
					// Both batch profiles receive the same order-linking flag, and the read
					// profile is set before the sign profile.
					mPowerScribeCommunicator.setUserProfile(UserProfileType.BATCH_READ, orderLinkingEnabled);
					mPowerScribeCommunicator.setUserProfile(UserProfileType.BATCH_SIGN, orderLinkingEnabled);

					throwIfAborted();
					mPowerScribeCommunicator.disableUiElements();

					throwIfAborted();
					// Visibility is set explicitly either way, so the visibility listener always
					// hears the resulting state through show or hide.
					if (showPSClientAfterLogin) {
						show();
					} else {
						hide();
					}
					return null;
				} catch (UnsatisfiedLinkError e) {
					throw new PowerscribeException("Unable to initialize Powerscribe JNI DLL", e);
				}
			}
		});
	}

	public void logout() throws PowerscribeException {
		execute(new NotUserCancellablePowerScribeTransaction("Attempting to log out") {
			@Override
			public Void runIt() throws PowerscribeException {
				mPowerScribeCommunicator.logoff();
				return null;
			}
		});
	}

	/**
	 * Examines the current report and closes, saves or deletes it accordingly
	 */
	public void flagOrderAsParkedHook(final OrderEvent event) throws PowerscribeException {
		// The accession number is read once for the transaction's description and again inside
		// runIt for the messages.
		execute(new NotUserCancellablePowerScribeTransaction("Parking accession "
				+ event.getLoadedItemId().getAccessionNumber()) {

			@Override
			public Void runIt() throws PowerscribeException {
				final String accessionNumber = event.getLoadedItemId().getAccessionNumber();
				try {
					// The wrapped exception names the accession of the order that was being parked
					// when PowerScribe failed.
					saveAndCloseCurrentReport("parking order with accession: " + accessionNumber);
				} catch (PowerscribeException e) {
					throw new PowerscribeException(
					    "Failed to close Powerscribe report while parking AccessionNumber: " + accessionNumber, e);
				}
				return null;
			}
		});
	}

	public void openDictationHook(final UniversalWorkflowItemId universalItemId, final boolean showPSClientAfterwards)
			throws PowerscribeException {
		final String transactionMessage = buildAccessionMessageString("Opening", universalItemId);
		execute(new NotUserCancellablePowerScribeTransaction(transactionMessage) {
			@Override
			public Void runIt() throws PowerscribeException {
				printTrace("Opening order " + universalItemId);
				// Only an order the cache does not already list as opened is moved to OPENING. An
				// order that is already opened keeps its current state, for example
				// ADDENDUM_STARTED.
				if (!mCache.isDictationOpened(universalItemId.getAccessionNumber())) {
					mCache.updateDictationState(WorklistOrderUtils.convert(universalItemId),
							BiDirectionalPowerscribeDictationSystemUtilities.PowerScribeDictationStateEnum.OPENING);
				}

				throwIfAborted();

				// openOrEdit may create, edit or close a report. The addendum button is updated
				// afterwards because it reads whichever report is current once that work is done.
				openOrEdit(universalItemId);
				updateAddendumActionButtonState();

				throwIfAborted();

				if (showPSClientAfterwards) {
					show();
				}
				throwIfAborted();
				return null;
			}

			// Enables the order's start-addendum action unless the current report is an addendum
			// with a blank signator id. Example: an addendum with a blank signator disables the
			// action, while a non-addendum report enables it whatever its signator.
			private void updateAddendumActionButtonState() throws PowerscribeException {

				final int currentReportId = mPowerScribeCommunicator.getCurrentReport();
				// A current report id of 0 is treated as no open report, and the action keeps its
				// earlier state.
				if (currentReportId == 0) {
					return;
				}

				try {
					final Action startAddendumAction = mCache.getDictationMetadata(universalItemId.getAccessionNumber())
							.getStartAddendumAction();

					if (startAddendumAction == null) {
						return;
					}

					final String signatorId = mPowerScribeCommunicator.getSignatorId(currentReportId);
					final boolean enableAction = !mPowerScribeCommunicator.isAddendum(currentReportId)
							|| !StringCheck.isStringBlank(signatorId);
					startAddendumAction.setEnabled(enableAction);
				} catch (final PowerscribeException e) {
					printException("Cannot compute the state of the addendum button. "
							+ "The \"start addendum\" button might be enabled or disabled.", e);
				}
			}
		});
	}

	/**
	 * If Powerscribe has a matching report without a signator, than do not allow an addendum.
	 */
	public boolean canAddendumBeAddedToCurrentReport() throws PowerscribeException {
		// The cast matches runIt's Boolean result, because execute hands back the transaction's
		// result as an Object.
		return (Boolean) execute(new NotUserCancellablePowerScribeTransaction("Checking if addendum can be added to current report") {
			@Override
			public Boolean runIt() throws PowerscribeException {
				// With no report open, nothing blocks an addendum, so true is returned.
				if (!mPowerScribeCommunicator.isReportOpened()) {
					return true;
				}

				throwIfAborted();

				final int currentReportId = mPowerScribeCommunicator.getCurrentReport();
				final String signatorId = mPowerScribeCommunicator.getSignatorId(currentReportId);

				throwIfAborted();

				// A blank signator id on the current report refuses the addendum; any non-blank id
				// allows it.
				if (StringCheck.isStringBlank(signatorId)) {
					return false;
				}
				return true;
			}
		});
	}

	public void startAddendum(final UniversalWorkflowItemId universalItemId) throws PowerscribeException {
		final String transactionMessage = buildAccessionMessageString("Initiating addendum process for", universalItemId);
		execute(new NotUserCancellablePowerScribeTransaction(transactionMessage) {
			@Override
			public Void runIt() throws PowerscribeException {

				final String accessionNumber = universalItemId.getAccessionNumber();

				final String patientId = universalItemId.getPatientId();
				// The new id carries only the primary accession and the patient id, with none of
				// the linked accessions. As a result, createNewReportGeneratingCommand passes a
				// single accession to createNewReport for the addendum.
				final UniversalWorkflowItemId itemIdWithoutLinkedAccession = new UniversalWorkflowItemId(accessionNumber,
						patientId);
				createNewPowerscribeReport(itemIdWithoutLinkedAccession, true);

				throwIfAborted();

				// The state moves to ADDENDUM_STARTED only for an order the cache has opened.
				// saveTransaction later reads this state to choose the addendum flag for
				// saveDictation.
				if (mCache.isDictationOpened(accessionNumber)) {
					mCache.updateDictationState(WorklistOrderUtils.convert(universalItemId),
							BiDirectionalPowerscribeDictationSystemUtilities.PowerScribeDictationStateEnum.ADDENDUM_STARTED);
				} else {
					printWarning("Cannot change the dictation state of acc# " + accessionNumber
							+ " to addendum because it is not opened in IV.");
				}

				return null;
			}
		});
	}

	public void closeHook(final String leadingAccessionNumber) throws PowerscribeException {
		execute(new NotUserCancellablePowerScribeTransaction("Closing leading accession " + leadingAccessionNumber) {
			@Override
			public Void runIt() throws PowerscribeException {
				// Starts as an empty list so that, if the lookup throws, the finally block still
				// closes the dictation in the cache (with no report ids) before the exception
				// propagates.
				Collection<Integer> relatedReportIds = Lists.newArrayList();
				try {
					relatedReportIds = mPowerScribeCommunicator.getReportsByAccession(leadingAccessionNumber);
				} finally {
					mCache.closeDictation(leadingAccessionNumber, relatedReportIds);
				}
				return null;
			}
		});
	}

	/**
	 * Returns null when no user decision is needed: no report is open, the order has no report,
	 * the latest report is empty and gets deleted, or it is unmodified and gets closed. Otherwise
	 * it returns ClosingMetadata whose CloseCommand performs save, discard or cancel. Those
	 * command methods call execute themselves, so they must run after this transaction has
	 * finished.
	 */
	public ClosingMetadata confirmClosing(final UniversalWorkflowItemId universalItemId, final ClosingContext context,
			final boolean deleteReportOnDiscard, final UserPromptInterface promptInterface) throws PowerscribeException {
		final String transactionMessage = buildAccessionMessageString("Preparing to close", universalItemId);
		return (ClosingMetadata) execute(new NotUserCancellablePowerScribeTransaction(transactionMessage) {
			@Override
			public ClosingMetadata runIt() throws PowerscribeException {
				try {
					final int currentReportId = mPowerScribeCommunicator.getCurrentReport();
					if (currentReportId == 0) {
						// no report is currently opened in PowerScribe
						return null;
					}

					// -1 means PowerScribe holds no report under the order's accession number.
					int latestReportId = getLatestReportId(universalItemId);
					if (latestReportId == -1) {
						// nothing in Powerscribe to care about
						return null;
					}

					final boolean isCurrentReportLatest = currentReportId == latestReportId;

					// A report counts as empty only with zero audio length and blank text. The
					// empty-report delete here applies only when the current report is the order's
					// own latest one.
					if (isCurrentPowerScribeReportEmpty() && isCurrentReportLatest) {
						printTrace("Closing and deleting report from PowerScribe since it has no audio or report text. mroId = "
								+ currentReportId + ", " + universalItemId);

						throwIfAborted();
						executeEventGeneratingCommand(currentReportId, ReportNotification2.DELETED);
						return null;
					}

					if (isCurrentReportLatest) {
						// Null is passed because PowerScribe is already on this order's report, so
						// there is no other order to reopen afterwards.
						ClosingMetadata metadata = determineIfUserNeedsToTakeAction(null, currentReportId);
						if (metadata != null) {
							return metadata;
						}
						closeCurrentReportInPowerScribe();
						return null;
					}

					/*
					 * At this point the report currently opened in PowerScribe is not the latest report of the order
					 * being closed. The order of the current report is remembered so it can be reopened afterwards, and
					 * PowerScribe switches to the latest report of the order being closed.
					 */

					// Try to find a workflow item to open later
					UniversalWorkflowItemId uwiiToOpenAfterClose = null;
					// The current report's leading accession is mapped through the cache to a
					// workflow item and then looked up on the event thread, so that order can be
					// reopened once this one is closed. A blank accession or missing metadata
					// leaves the variable null, and nothing is reopened.
					final String leadingAccessionNumber = mPowerScribeCommunicator.getLeadingAccessionNumber(currentReportId);
					if (!StringCheck.isStringBlank(leadingAccessionNumber)) {
						final PowerScribeDictationMetadata dMetadata = mCache.getDictationMetadata(leadingAccessionNumber);
						if (dMetadata != null) {
							final WorkflowItemId allegedWorkflowItemId = dMetadata.getAssociatedWorkflowItemId();
							uwiiToOpenAfterClose = lookup(allegedWorkflowItemId);
						}
					}

					throwIfAborted();

					// Switches PowerScribe to the order's latest report after saving, deleting or
					// closing the current one. The id returned is the one checked against the
					// cache below.
					final int latestReportIdAfterOpen = editExistingPowerScribeReport(universalItemId);

					throwIfAborted();

					// When the user must decide, the order to reopen travels inside the
					// CloseCommand, whose revert step reopens it after save, discard or cancel.
					ClosingMetadata metadata = determineIfUserNeedsToTakeAction(uwiiToOpenAfterClose, latestReportIdAfterOpen);
					if (metadata != null) {
						return metadata;
					}

					closeCurrentReportInPowerScribe();
					// A failure to reopen the earlier order is wrapped with that order's id. The
					// outer catch still closes any report left open before rethrowing.
					try {
						throwIfAborted();
						if (uwiiToOpenAfterClose != null) {
							openOrEdit(uwiiToOpenAfterClose);
						}
					} catch (PowerscribeException e) {
						throw new PowerscribeException("Failed to revert to order " + uwiiToOpenAfterClose
								+ ". Order may need to be manually synchronized.", e);
					}

					return null;
				} catch (PowerscribeException e) {
					// On any PowerscribeException above, an open report is closed as cleanup. If
					// that close fails, its exception is logged and thrown instead of the original
					// one.
					try {
						/*
						 * if an exception is thrown while the viewer is trying to close a report, the current report is
						 * closed as a cleanup
						 */
						if (mPowerScribeCommunicator.getCurrentReport() != 0) {
							closeCurrentReportInPowerScribe();
						}
					} catch (PowerscribeException e2) {
						printException("Error while cleaning up a previous exception", e2);
						throw e2;
					}
					throw e;
				}
			}

			/* 
			 * Returns closing metadata prompting the user if the report has been modified since opening, otherwise null.
			 */
			private ClosingMetadata determineIfUserNeedsToTakeAction(final UniversalWorkflowItemId uwiiToOpenAfterClose,
					int latestReportId) throws PowerscribeException {
				// Compares the current report's text and audio length with the values the cache
				// recorded for latestReportId when the report was created or opened for editing.
				if (mCache.reportHasBeenModifiedByUser(latestReportId, getCurrentReportData())) {
					CloseCommand closeCommand = createCurrentCloseCommand(universalItemId, uwiiToOpenAfterClose,
							deleteReportOnDiscard, promptInterface);
					return new ClosingMetadata(context, "You have a report in-progress in PowerScribe.", closeCommand);
				}
				return null;
			}
		});
	}

	public String getReportState(final int mroId) throws PowerscribeException {
		return (String) execute(new NotUserCancellablePowerScribeTransaction("Fetching report state for mroId " + mroId) {
			@Override
			public String runIt() throws PowerscribeException {
				final String reportStateFromCOMServer = mPowerScribeCommunicator.getReportState(mroId);
				DebugManager.getDefault().printDebug("PowerScribe Report state: " + reportStateFromCOMServer);
				return reportStateFromCOMServer;
			}
		});
	}

	public String getPatientId(final int mroId) throws PowerscribeException {
		return (String) execute(new NotUserCancellablePowerScribeTransaction("Fetching patient id for mroId " + mroId) {
			@Override
			public String runIt() throws PowerscribeException {
				return mPowerScribeCommunicator.getPatientId(mroId);
			}
		});
	}

	public void toggleVisibility() throws PowerscribeException {
		execute(new NotUserCancellablePowerScribeTransaction("Toggling PowerScribe's window visibility") {
			@Override
			public Void runIt() throws PowerscribeException {
				// A visibility value of 1 is read as shown; any other value leads to show.
				if (mPowerScribeCommunicator.getIsVisible() == 1) {
					hide();
				} else {
					show();
				}
				return null;
			}
		});
	}

	/**
	 * When no report exists under the accession, a new one is created only if the dictation system
	 * says the order is being dictated. Otherwise the current report is saved and closed and
	 * nothing is opened. When reports do exist, the latest one is edited. Example: an order with
	 * reports 12 and 15 leads to editing 15, unless 15 is already current.
	 */
	final void openOrEdit(UniversalWorkflowItemId universalItemId) throws PowerscribeException {
		EventQueueUtilities.ensureNotEventDispatcherThread();

		if (mPowerScribeCommunicator.getReportsByAccession(universalItemId.getAccessionNumber()).isEmpty()) {
			// if no report exists, create a new one
			if (isDictating(universalItemId)) {
				createNewPowerscribeReport(universalItemId, false);
			} else {
				printWarning("Cannot open order " + universalItemId + " because IVWL does not " + "have the lock. ");
				// Closing here means PowerScribe no longer keeps an earlier order's report current
				// while this order cannot be dictated.
				saveAndCloseCurrentReport("failed to open non dictatable order " + universalItemId);
			}
		} else {
			// A report already exists with the accession number of this order in it
			editExistingPowerScribeReport(universalItemId);
		}
	}

	/**
	 * saveAndCloseCurrentReport runs first, so whatever report was open is saved if modified (or
	 * deleted if empty) and then closed before the new report is created.
	 */
	final void createNewPowerscribeReport(UniversalWorkflowItemId universalItemId, boolean isAddendum)
			throws PowerscribeException {
		EventQueueUtilities.ensureNotEventDispatcherThread();

		final String reportType = isAddendum ? "Creating a new PowerScribe addendum " : "Creating a new PowerScribe report";

		printTrace(reportType + " for " + universalItemId);

		saveAndCloseCurrentReport("creating a new report");
		createNewReportGeneratingCommand(universalItemId, isAddendum);
	}

	private void createNewReportGeneratingCommand(UniversalWorkflowItemId universalItemId, boolean isAddendum)
			throws PowerscribeException {
		EventQueueUtilities.ensureNotEventDispatcherThread();

		// The ignore entry is keyed by -1 because the new report's mroId is unknown until
		// createNewReport returns. The same -1 key is passed to filterNotification if creation
		// fails.
		ReportNotification2 notification = ReportNotification2.CREATED;
		mNotificationFiltering.addNotificationToIgnore(-1, notification);
		try {
			// The array given to createNewReport holds the primary accession first, followed by
			// every linked accession.
			final List<String> accessionNumbers = new ArrayList<String>();
			accessionNumbers.add(universalItemId.getAccessionNumber());
			accessionNumbers.addAll(universalItemId.getLinkedAcccessionNumbers());
			PowerscribeDictation newDictation = mPowerScribeCommunicator.createNewReport(isAddendum,
					accessionNumbers.toArray(new String[] {}));
			// A new report is recorded as originally empty (blank text, type NONE, audio length
			// 0). Later modification checks therefore compare against an empty report.
			mCache.setOriginalReportData(newDictation.getMroId(), new ReportData(new ReportText("", ReportTextType.NONE), 0));
		} catch (PowerscribeException e) {
			mNotificationFiltering.filterNotification(-1, notification);
			throw e;
		}
	}

	/**
	 * Examines whether the currently loaded Powerscribe report matches the given order. If they do, current report in
	 * Powerscribe will not be touched. Otherwise, IV edits the most recent associated report in Powerscribe.
	 */
	final int editExistingPowerScribeReport(UniversalWorkflowItemId universalItemId) throws PowerscribeException {
		// Returns 0 when PowerScribe has no report for the order, and otherwise the latest report
		// id, whether or not an edit was needed. confirmClosing passes this value on as the report
		// to check for modifications.
		EventQueueUtilities.ensureNotEventDispatcherThread();

		// Find out if an edit is required
		final int currentPowerscribeReportId = mPowerScribeCommunicator.getCurrentReport();
		int latestPowerScribeReportId = getLatestReportId(universalItemId);

		if (latestPowerScribeReportId == -1) {
			printTrace("Cannot open report: Powerscribe does not know anything about " + universalItemId);
			return 0;
		} else if (currentPowerscribeReportId == latestPowerScribeReportId) {
			printTrace("Powerscribe is already synchonized to edit this order: " + universalItemId);
			return latestPowerScribeReportId;
		}

		// edit required: save and close the current report
		saveAndCloseCurrentReport("editing " + universalItemId);
		editReport(latestPowerScribeReportId);

		return latestPowerScribeReportId;
	}

	private void editReport(final int mroId) throws PowerscribeException {
		EventQueueUtilities.ensureNotEventDispatcherThread();

		// Ids of 0 or below are skipped, which covers both the 0 for no current report and the -1
		// for no report found.
		if (mroId <= 0) {
			return;
		}
		printTrace("Opening order for editing with mro = " + mroId);

		final ReportNotification2 notification = ReportNotification2.OPENED;
		// OPENED maps to the communicator's editReport in executeEventGeneratingCommand. The
		// report's text and audio length are read after that call and stored as its original
		// state.
		executeEventGeneratingCommand(mroId, notification);

		// cache the initial state of the edited report
		mCache.setOriginalReportData(mroId, new ReportData(mPowerScribeCommunicator.getReportText(mroId),
				mPowerScribeCommunicator.getCurrentAudioLength()));
	}

	/**
	 * Afterwards no report is left open. An empty report is deleted and the method returns early;
	 * a modified report is saved and then closed; an unmodified report is only closed. The reason
	 * string is used only in the trace message.
	 */
	final void saveAndCloseCurrentReport(String reason) throws PowerscribeException {
		EventQueueUtilities.ensureNotEventDispatcherThread();

		if (!mPowerScribeCommunicator.isReportOpened()) {
			return;
		}

		final int mroId = mPowerScribeCommunicator.getCurrentReport();
		boolean isPowerScribeReportEmpty = isCurrentPowerScribeReportEmpty();
		if (isPowerScribeReportEmpty) {
			printTrace("Nothing to save since the current report is empty in PowerScribe: deleting report mroId# " + mroId);
			ReportNotification2 notification = ReportNotification2.DELETED;
			executeEventGeneratingCommand(mroId, notification);
			return;
		}

		// there is an opened report with text in it
		ReportData latestReportData = getCurrentReportData();

		// An unmodified report skips the save and is only closed below.
		if (mCache.reportHasBeenModifiedByUser(mroId, latestReportData)) {
			try {
				printTrace("Saving current report (mroId:" + mroId + ") in the process of " + reason);
				ReportNotification2 notification = ReportNotification2.SAVED;
				executeEventGeneratingCommand(mroId, notification);
			} catch (PowerscribeException e) {
				// Allow the report to be closed, regardless of whether or not it saved successfully
				printException("PowerScribe could not save the report mroId# " + mroId, e);
			}
		}
		
		closeCurrentReportInPowerScribe();
	}

	/**
	 * The current id is read only to key the ignore entry. The close command itself acts on
	 * whichever report is current.
	 */
	final void closeCurrentReportInPowerScribe() throws PowerscribeException {
		final int mroId = mPowerScribeCommunicator.getCurrentReport();
		printTrace("Closing current report mroId:" + mroId);

		final ReportNotification2 notification = ReportNotification2.CLOSED;
		executeEventGeneratingCommand(mroId, notification);
	}

	/**
	 * Maps each notification to the COM command that raises it: SAVED to save, CLOSED to close,
	 * DELETED to delete mroId, OPENED to edit mroId, and any mark-as-dictated notification to
	 * completing the current report. For a notification outside these cases, the ignore entry is
	 * registered but no command is sent.
	 */
	final void executeEventGeneratingCommand(int mroId, ReportNotification2 notification) throws PowerscribeException {
		EventQueueUtilities.ensureNotEventDispatcherThread();
		// Registered before the COM call, so a notification raised while the call is still running
		// is already covered.
		mNotificationFiltering.addNotificationToIgnore(mroId, notification);
		try {
			if (ReportNotification2.SAVED.equals(notification)) {
				mPowerScribeCommunicator.saveCurrentReport();
			} else if (ReportNotification2.CLOSED.equals(notification)) {
				mPowerScribeCommunicator.closeCurrentReport();
			} else if (ReportNotification2.DELETED.equals(notification)) {
				mPowerScribeCommunicator.deleteReport(mroId);
			} else if (ReportNotification2.OPENED.equals(notification)) {
				mPowerScribeCommunicator.editReport(mroId);
			} else if (BiDirectionalPowerScribeNotificationFiltering.MARK_AS_DICTATED_NOTIFICATIONS.contains(notification)) {
				// ignore all of the mark-as-dictated notifications
				mNotificationFiltering.addNotificationToIgnore(mroId,
						BiDirectionalPowerScribeNotificationFiltering.MARK_AS_DICTATED_NOTIFICATIONS);
				// For completion the whole mark-as-dictated set is registered, not only the
				// notification passed in, before completeCurrentReport is called.
				mPowerScribeCommunicator.completeCurrentReport();
			}
		} catch (PowerscribeException e) {
			// On failure, the same report id and notification go to filterNotification before the
			// exception is rethrown.
			mNotificationFiltering.filterNotification(mroId, notification);
			throw e;
		}
	}

	/**
	 * Builds the command behind the user's choice when closing a modified report. save, discard
	 * and cancel each run in their own transaction, log a PowerscribeException instead of throwing
	 * it, and finish by reopening uwiiToRevert when it is set.
	 */
	final CloseCommand createCurrentCloseCommand(final UniversalWorkflowItemId universalItemId,
			final UniversalWorkflowItemId uwiiToRevert, final boolean deleteReportOnDiscard,
			final UserPromptInterface promptInterface) {
		return new CloseCommand() {

			@Override
			public void discard() {
				try {
					String transactionMessage = buildAccessionMessageString("Discarding", universalItemId);
					execute(new NotUserCancellablePowerScribeTransaction(transactionMessage) {
						@Override
						public Void runIt() throws PowerscribeException {
							discardTransaction();
							return null;
						}
					});
				} catch (PowerscribeException e) {
					printException("Failed to delete report from PowerScribe for order " + universalItemId, e);
				}
			}

			// The report is deleted only when deleteReportOnDiscard is set and the cache says the
			// report was empty at first; otherwise it is just closed. Example: a report created by
			// this class (recorded as empty) with deletion enabled is deleted.
			final void discardTransaction() throws PowerscribeException {
				EventQueueUtilities.ensureNotEventDispatcherThread();
				/* Ensure that we always restore Powerscribe after switching to another order */
				try {
					printTrace("OrderClosing for accession " + universalItemId.getAccessionNumber()
							+ ": user selected [discard].");
					final int currentReportId = mPowerScribeCommunicator.getCurrentReport();
					if (!deleteReportOnDiscard || !mCache.reportWasEmptyInitially(currentReportId)) {
						closeCurrentReportInPowerScribe();
					} else {
						printTrace("Deleting report mroId " + currentReportId + " for accession "
								+ universalItemId.getAccessionNumber());
						executeEventGeneratingCommand(currentReportId, ReportNotification2.DELETED);
					}
				} finally {
					// The revert runs in finally, so the earlier order is reopened even when the
					// close or delete failed.
					revertPowerScribeReport();
				}
			}

			@Override
			public void save() {
				try {
					String transactionMessage = buildAccessionMessageString("Saving", universalItemId);
					execute(new NotUserCancellablePowerScribeTransaction(
							transactionMessage) {
						@Override
						public Void runIt() throws PowerscribeException {
							saveTransaction();
							return null;
						}
					});
				} catch (PowerscribeException e) {
					printException("Failed to mark report as complete for " + universalItemId, e);
				}
			}

			final void saveTransaction() throws PowerscribeException {
				EventQueueUtilities.ensureNotEventDispatcherThread();
				try {
					printTrace("OrderClosing for accession " + universalItemId.getAccessionNumber()
							+ ": user selected [save].");
					final int currentReportId = mPowerScribeCommunicator.getCurrentReport();
					ReportNotification2 notification = ReportNotification2.SIGNED;
					executeEventGeneratingCommand(currentReportId, notification);

					// The addendum flag comes from the cache state that startAddendum sets.
					// saveDictation then calls the dictation system on the event thread.
					final boolean addendumStarted = mCache
							.getDictationMetadata(universalItemId.getAccessionNumber())
							.getState()
							.equals(BiDirectionalPowerscribeDictationSystemUtilities.PowerScribeDictationStateEnum.ADDENDUM_STARTED);

					saveDictation(universalItemId, addendumStarted);
				} finally {
					revertPowerScribeReport();
				}
			}

			@Override
			public void cancel() {
				try {
					execute(new NotUserCancellablePowerScribeTransaction("Cancelling close operation") {
						@Override
						public Void runIt() throws PowerscribeException {
							cancelTransaction();
							return null;
						}
					});
				} catch (PowerscribeException e) {
					printException("Failed to cancel " + universalItemId, e);
				}
			}

			// Cancel leaves the report in PowerScribe untouched and only reopens the earlier
			// order.
			final void cancelTransaction() throws PowerscribeException {
				EventQueueUtilities.ensureNotEventDispatcherThread();
				printTrace("OrderClosing for accession " + universalItemId.getAccessionNumber()
						+ ": user selected [cancel].");
				revertPowerScribeReport();
			}

			// A failure to reopen shows an error dialog through promptInterface and is then
			// rethrown, so the outer save, discard or cancel also logs it.
			private void revertPowerScribeReport() throws PowerscribeException {
				EventQueueUtilities.ensureNotEventDispatcherThread();

				try {
					if (uwiiToRevert != null) {
						printTrace("Trying to revert (re-open) report id: " + uwiiToRevert);
						openOrEdit(uwiiToRevert);
					} else {
						printTrace("No previous report to revert to.");
					}
				} catch (PowerscribeException e) {
					promptInterface
							.showErrorDialog(
									"Failed to re-open order with accession " + universalItemId.getAccessionNumber()
											+ " in PowerScribe", e);
					throw new PowerscribeException("Failed to re-open order with accession "
							+ universalItemId.getAccessionNumber() + " in PowerScribe", e);
				}
			}
		};
	}

	/**
	 * Empty means zero audio length and blank report text, so either dictated audio or typed text
	 * makes the report non-empty.
	 */
	final boolean isCurrentPowerScribeReportEmpty() throws PowerscribeException {
		EventQueueUtilities.ensureNotEventDispatcherThread();

		final int reportId = mPowerScribeCommunicator.getCurrentReport();

		int audioLength = mPowerScribeCommunicator.getCurrentAudioLength();
		final ReportText reportText = mPowerScribeCommunicator.getReportText(reportId);

		printDebug("Got report: " + reportText + " and audio length: " + audioLength + " from PowerScribe");
		return (audioLength == 0) && (StringCheck.isStringBlank(reportText.getReportText()));
	}

	/** Returns -1 if no report for the order exists in PowerScribe, otherwise the most recent report id */
	final int getLatestReportId(UniversalWorkflowItemId universalItemId) throws PowerscribeException {
		EventQueueUtilities.ensureNotEventDispatcherThread();
		final Collection<Integer> reports = mPowerScribeCommunicator.getReportsByAccession(universalItemId
				.getAccessionNumber());
		if (reports.isEmpty()) {
			return -1;
		}
		// Report ids are compared numerically, and the largest is taken as the most recent.
		// Example: reports {12, 15, 9} give 15, plus a warning because there are three.
		int latestReportId = Collections.max(reports);
		if (reports.size() > 1) {
			printWarning("More than 1 reports exist for " + universalItemId + " in PowerScribe; using most recent reportId: "
					+ latestReportId);
		}
		return latestReportId;
	}

	/**
	 * Builds the same pair that editReport caches as the original (report text and current audio
	 * length), so the two can be compared.
	 */
	final ReportData getCurrentReportData() throws PowerscribeException {
		EventQueueUtilities.ensureNotEventDispatcherThread();
		final int currentMroId = mPowerScribeCommunicator.getCurrentReport();
		return new ReportData(mPowerScribeCommunicator.getReportText(currentMroId),
				mPowerScribeCommunicator.getCurrentAudioLength());
	}

	/**
	 * The listener runs on the event thread while this thread waits, so it has been told before
	 * show returns. A PowerscribeException from the COM call skips the listener.
	 */
	final void show() throws PowerscribeException {
		EventQueueUtilities.ensureNotEventDispatcherThread();
		mPowerScribeCommunicator.show();
		invokeAndWaitOnEDT("callback.shown", new Runnable() {
			@Override
			public void run() {
				mVisibilityListener.shown();
			}
		});
	}

	final void hide() throws PowerscribeException {
		EventQueueUtilities.ensureNotEventDispatcherThread();
		mPowerScribeCommunicator.hide();
		invokeAndWaitOnEDT("callback.hidden", new Runnable() {
			@Override
			public void run() {
				mVisibilityListener.hidden();
			}
		});
	}

	/**
	 * The one-element array carries the result out of the Runnable, because a local captured by an
	 * anonymous class must be effectively final.
	 */
	private boolean isDictating(final UniversalWorkflowItemId universalItemId) {
		final boolean[] result = { false };
		invokeAndWaitOnEDT("isDictating", new Runnable() {
			@Override
			public void run() {
				result[0] = mDictationSystem.isDictating(universalItemId);
			}
		});
		return result[0];
	}

	final void saveDictation(final UniversalWorkflowItemId uwi, final boolean isAddendum) {
		invokeAndWaitOnEDT("saveDictationSpi", new Runnable() {
			@Override
			public void run() {
				mDictationSystem.saveDictationSpi(uwi, isAddendum);
			}
		});
	}

	final UniversalWorkflowItemId lookup(final WorkflowItemId allegedWorkflowItemId) {
		final UniversalWorkflowItemId[] result = { null };
		invokeAndWaitOnEDT("lookup", new Runnable() {
			@Override
			public void run() {
				result[0] = mDictationSystem.lookupSpi(allegedWorkflowItemId);
			}
		});
		return result[0];
	}

	/**
	 * Blocks until the runnable has finished on the event thread. Interruption and exceptions from
	 * the runnable surface as RuntimeException, and the elapsed time is logged in either case.
	 */
	private void invokeAndWaitOnEDT(String message, Runnable runnable) {
		long startTime = System.currentTimeMillis();
		try {
			EventQueueUtilities.invokeAndWaitFromAnyThread(runnable);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e);
		} finally {
			long delta = System.currentTimeMillis() - startTime;
			printDebug("Dictation system framework task on EDT [" + message + "] took " + delta + " ms");
		}
	}

	/**
	 * Returns the transaction's runIt result. The busy check sits outside the try, so a rejected
	 * call does not clear the transaction already running. A PowerscribeException passes through
	 * unchanged, and a TimeoutException becomes a PowerscribeException.
	 */
	final Object execute(PowerScribeTransaction powerScribeTransaction) throws PowerscribeException, CancellationException {
		if (mCurrentTransaction != null) {
			throw new IllegalStateException("Only one transaction can be run at a time. Failed to execute "
					+ powerScribeTransaction + " because currently executing " + mCurrentTransaction);
		}
		try {
			mCurrentTransaction = powerScribeTransaction;
			printTrace("Executing " + powerScribeTransaction);
			return mExecutor.execute(powerScribeTransaction);
		} catch (PowerscribeException e) {
			throw e;
		} catch (TimeoutException e) {
			throw new PowerscribeException("PowerScribe communication took too long.", e);
		} catch (Exception e) {
			// The executor passes on what the transaction throws, and PowerScribe transactions
			// throw only PowerscribeException; runtime exceptions, the cancel among them, go on as
			// they are.
			throw Throwables.propagate(e);
		} finally {
			mCurrentTransaction = null;
		}
	}

	/**
	 * Example: with the two accession numbers A1 and A2 and the prefix "Opening", the result is
	 * "Opening accessions : [A1, A2]"; with a single number, the word stays "accession".
	 */
	static String buildAccessionMessageString(String prefix, UniversalWorkflowItemId universalWorkflowItemId) {
		final ImmutableSet<String> allAccessionNumbers = WorklistOrderUtils.extractAllAccessionNumbers(universalWorkflowItemId);
		String accessionPluralization = "accession";
		if (allAccessionNumbers.size() > 1) {
			accessionPluralization += "s";
		}
		return prefix + " " + accessionPluralization + " : " + allAccessionNumbers;
	}

	/**
	 * Called through show and hide after the PowerScribe window is shown or hidden, always on the
	 * event thread.
	 */
	interface VisibilityListener {

		void shown();

		void hidden();
	}
}
