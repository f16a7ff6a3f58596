/*
 * Connects the worklist to an external dictation application through one shared exchange file and
 * a port listener. The builder creates an instance and then calls startUp. startUp checks the
 * exchange directory, the site secret key and the current user, builds the XML writer, starts the
 * event listener and sends a login message. Closing stops the listener and may send a logout.
 * Opening, discarding and closing orders write StudyOpen or StudyDiscard messages through the
 * message dispatcher, while mLastItemId and mOpenedItems track which order was last sent and which
 * are still open. Events arriving at the listener go to the handler from createHandler, which
 * saves, discards or refocuses the worklist.
 */
package com.syrobex.rwl.integration.Voice2Dox;

import com.google.common.collect.Sets;
import com.syrobex.audio.ui.DictationAudioPanelBuilder;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.datamodels.worklist.WorklistScheduledProcedureStep;
import com.syrobex.lib.desktoputilities.session.SessionIdTracker;
import com.syrobex.lib.desktoputilities.util.extractors.ExtractorUtilities;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.dataservice.WorklistServiceQueryUtils;
import com.syrobex.rwl.dictation.AbstractDictationSystem.CloseDictationBehavior;
import com.syrobex.rwl.dictation.DictationFinalizer;
import com.syrobex.rwl.dictation.DictationState;
import com.syrobex.rwl.dictation.DictationSystemBuilder;
import com.syrobex.rwl.dictation.DictationSystemException;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemEnum;
import com.syrobex.rwl.dictation.DictationSystemPreferences;
import com.syrobex.rwl.dictation.NextOrderCommand;
import com.syrobex.rwl.dictation.transfermanager.NoAudioTransferManager;
import com.syrobex.rwl.integration.AsynchronousMessageDispatcher;
import com.syrobex.rwl.integration.AutomaticSynchronizationStrategy;
import com.syrobex.rwl.integration.DefaultThirdPartyLogger;
import com.syrobex.rwl.integration.DictationMessageFactory;
import com.syrobex.rwl.integration.MessageDispatcher;
import com.syrobex.rwl.integration.ThirdPartyDictationSystem;
import com.syrobex.rwl.integration.ThirdPartyIntegrationUtilities;
import com.syrobex.rwl.integration.ThirdPartyLogger;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.security.EncryptionException;
import com.syrobex.worklist.integration.WorklistAuditSender;
import com.syrobex.worklist.integration.WorklistErrorList;
import com.syrobex.worklist.workflow.OrderClosingTabListener;
import com.syrobex.worklist.workflow.OrderEvent;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * The base class drives the dictation flow and calls the hooks below. Construction alone starts no
 * communication; startUp must follow before any message is written.
 */
public class Voice2DoxDictationSystem extends ThirdPartyDictationSystem {

    /**
     * Created once when the class loads. Every system this builder builds receives the same logger
     * and dispatcher instance.
     */
    public static final DictationSystemBuilder VOICE2DOX_BUILDER = createBuilder();
    public final ThirdPartyLogger mLogger;
    /**
     * Order most recently sent with StudyOpen. openDictationHook skips a repeat open of this id.
     * It is set to null after that order is discarded or suspended, so the next open of it is
     * written again.
     */
    UniversalWorkflowItemId mLastItemId;

    /**
     * Assigned only in startUp. Every message factory calls it when the dispatcher builds a
     * message, so all writes depend on startUp having succeeded.
     */
    Voice2DoxXmlWriter mXmlWriter;
    private static final String EXCHANGE_FILE_NAME = "study.xml";
    /**
     * Ids passed to openDictationHook that closeHook has not yet removed. closeHook checks
     * membership to decide whether a StudyDiscard must be sent.
     */
    private final Set mOpenedItems = Sets.newHashSet();
    private final MessageDispatcher mMessageDispatcher;

    private Voice2DoxEventListener mEventListener;
    private Voice2DoxEventHandler mEventHandler;

    /**
     * Checked in startUp. The exchange file inside it is the single target of every message this
     * class writes.
     */
    private final File mExchangeDirectory;
    private final int mPortNumber;

    /**
     * Null until startUp sets it. logout checks whether this file still exists before writing.
     */
    private File mExchangeFile;
    private String mSessionId;

    /**
     * Wires the base system with a DictationFinalizer over a NoAudioTransferManager and an
     * AutomaticSynchronizationStrategy built with false. It then creates the handler and the port
     * listener. The directory, key and network are left to startUp.
     */
    Voice2DoxDictationSystem(WorklistDataService dataService,
                             WorklistAuditSender auditSender,
                             WorklistErrorList errorList,
                             LocalOrderStateTracker stateTracker,
                             NextOrderCommand nextOrderCommand,
                             PreferenceNodeInterface audioGuiPreferenceNode,
                             DictationSystemPreferences dictationSystemPreferences,
                             SessionIdTracker sessionIdTracker,
                             String exchangeDirectoryPath,
                             int portNumber,
                             ThirdPartyLogger logger,
                             MessageDispatcher messageDispatcher) {

        super(DictationSystemEnum.VOICE2DOX, dataService, errorList, stateTracker, nextOrderCommand,
              audioGuiPreferenceNode, dictationSystemPreferences,
              new DictationFinalizer(new NoAudioTransferManager(dataService, auditSender)),
              new AutomaticSynchronizationStrategy(false), sessionIdTracker);
        mLogger = logger;
        mMessageDispatcher = messageDispatcher;
        mLogger.printTrace("Creating listener on port " + portNumber);
        mLogger.printTrace("exchange directory: " + exchangeDirectoryPath);
        mExchangeDirectory = new File(exchangeDirectoryPath);
        mPortNumber = portNumber;
        // Starts as a fixed non-null id built from two literal strings. A real order skips
        // StudyOpen in openDictationHook only if its ids equal these literals.
        mLastItemId = new UniversalWorkflowItemId("acc", "pid"); // some fake product UID
        mEventHandler = createHandler();
        // The handler is created first because the listener receives it here and passes incoming
        // events to it.
        mEventListener = new Voice2DoxEventListener(mPortNumber, mEventHandler);
        mSessionId = sessionIdTracker.getSessionId();
    }

    /**
     * Checks run in a fixed order: exchange directory, secret key, user, writer creation, listener
     * start. Each failure throws Voice2DoxInitializationException with the same text as both
     * message arguments, and the later steps do not run. Login is sent only after every check has
     * passed.
     */
    void startUp() throws Voice2DoxInitializationException {
        if (!mExchangeDirectory.isDirectory()) {
            String message = "Voice2Dox configuration error: " + mExchangeDirectory.getAbsolutePath() + " is not available.";
            throw new Voice2DoxInitializationException(message, null, message);
        }
        // Sets only the path. The file itself does not need to exist at this point.
        mExchangeFile = new File(mExchangeDirectory, EXCHANGE_FILE_NAME);

        String voice2DoxSecretKey = getWorklistDataService().getSiteConfiguration().getVoice2DoxSecretKey();
        // An empty key fails here. A key that fails encryption or is badly formatted fails when
        // the writer is built below.
        if (voice2DoxSecretKey.isEmpty()) {
            String message = "Voice2Dox configuration error: secret key not available.";
            throw new Voice2DoxInitializationException(message, null, message);
        }

        if (getWorklistDataService().getUser() == null) {
            String message = getDictationSystemType().getLabel() + ": User name is not available.";
            throw new Voice2DoxInitializationException(message, null, message);
        }

        try {
            // The writer binds the user, the key-based security and the session id.
            // EncryptionException and IOException map to two distinct configuration messages.
            mXmlWriter = new Voice2DoxXmlWriter(getWorklistDataService().getUser(), new Voice2DoxSecurity(voice2DoxSecretKey), mSessionId);
        } catch (EncryptionException e) {
            String message = "Voice2Dox configuration error: encryption using secret key failed.";
            throw new Voice2DoxInitializationException(message, null, message);
        } catch (IOException e) {
            String message = "Voice2Dox configuration error: secret key has bad format.";
            throw new Voice2DoxInitializationException(message, null, message);
        }

        try {
            // Any exception from starting the listener is logged as a warning and rethrown as an
            // initialization error, so no login is sent in that case.
            mEventListener.startListening();
        } catch (Exception e) {
            String message = "Error while starting Voice2Dox dictation system: " + e.getMessage();
            DebugUtilities.printWarning(message);
            throw new Voice2DoxInitializationException(message, null, message);
        }

        login();
    }

    @Override
    public void threadSafeCloseDictationSystemHook() {
        mEventListener.stopListening();
        logout();
    }

    /**
     * The callback logs a login failure and shows it to the user. With the asynchronous dispatcher
     * from createBuilder, the failure can surface after startUp has already returned.
     */
    private void login() {
        CallAdapter listener = new CallAdapter() {
            @Override
            public void handleException(Exception ex) {
                String message = "Failed to log in to " + getDictationSystemType().getLabel() + ".\n" +
                      "To dictate with " + getDictationSystemType().getLabel() + " please restart MelvaVo.\n\n" +
                      "Please contact your PACS administrator if the problem persists.";
                mLogger.printException(message, ex);
                ThirdPartyIntegrationUtilities.showErrorMessage(message);
            }
        };
        writeMessage(createLoginMessageFactory(), listener);
    }

    /**
     * The bytes are produced when the dispatcher calls createMessage, not when the factory is
     * made. String.getBytes uses the platform default charset.
     */
    private DictationMessageFactory createLoginMessageFactory() {
        return new DictationMessageFactory() {
            @Override
            public byte[] createMessage() throws Voice2DoxInitializationException, Voice2DoxXmlException {
                return mXmlWriter.buildMessage("UserLogin").getBytes();
            }
        };
    }

    private boolean isExchangeFileExist() {
        return mExchangeFile.exists();
    }

    /**
     * Logout is written only when no exchange file is present; if one remains, the logout is
     * skipped and only traced. Any failure reaches a plain CallAdapter and is not reported further
     * here.
     */
    private void logout() {
        if (!isExchangeFileExist()) {
            mLogger.printTrace("Logout.");
            writeMessage(createLogoutMessageFactory(), new CallAdapter());
        } else {
            mLogger.printTrace("Logout drop skipped since the exchange file still exists.");
        }
    }

    private DictationMessageFactory createLogoutMessageFactory() {
        return new DictationMessageFactory() {
            @Override
            public byte[] createMessage() throws Voice2DoxXmlException {
                return mXmlWriter.buildMessage("UserLogout").getBytes();
            }
        };
    }

    @Override
    protected void openDictationHook(final UniversalWorkflowItemId itemId) {
        if (itemId.equals(mLastItemId)) {
            mLogger.printTrace("Order already opened " + itemId);
            return;
        }
        if (isAddendum(itemId)) {
            mLogger.printTrace("Opening order for addendum " + itemId);
        } else {
            mLogger.printTrace("Opening order for dictation " + itemId);
        }

        // If writing StudyOpen fails asynchronously, this callback logs a sync error for the item
        // and shows it to the user.
        CallAdapter listener = new CallAdapter() {
            @Override
            public void handleException(Exception ex) {
                String errorMsg = buildSyncErrorMessage(itemId, DictationSystemEnum.VOICE2DOX.getLabel());
                mLogger.printException(errorMsg, ex);
                ThirdPartyIntegrationUtilities.showErrorMessage(errorMsg);
            }
        };
        // The message factory looks up the order by accession number, so a missing number is
        // reported here at once and nothing is written.
        if (WorklistOrderUtils.convert(itemId).getAccessionNumber() == null) {
            String errorMsg = getDictationSystemType().getLabel() + ": Failed to generate XML: Accession number is missing.";
            mLogger.printError(errorMsg);
            ThirdPartyIntegrationUtilities.showErrorMessage(errorMsg);
        } else {
            writeMessage(createMessageFactory(getWorklistDataService(), "StudyOpen", itemId), listener);
        }

        mOpenedItems.add(itemId);
        mLastItemId = itemId;
    }

    /**
     * Returns false when no dictation state exists for the id.
     */
    private boolean isAddendum(final UniversalWorkflowItemId itemId) {
        boolean isAddendum = false;
        DictationState dictationState = getDictationState(itemId);
        if (dictationState != null) {
            isAddendum = dictationState.isAddendumStarted();
        }
        return isAddendum;
    }

    /**
     * Sends StudyDiscard and only logs a failure as a warning. If this order is mLastItemId, that
     * field is cleared so a later open sends StudyOpen again.
     */
    private void discardMessage(UniversalWorkflowItemId itemId) {
        mLogger.printTrace("Discard order.");
        CallAdapter listener = new CallAdapter() {
            @Override
            public void handleException(Exception ex) {
                String exMsg = ex.getMessage() + "\nCould not synchronize while discarding an order.";
                mLogger.printWarning(exMsg);
            }
        };
        writeMessage(createMessageFactory(getWorklistDataService(), "StudyDiscard", itemId), listener);

        if (itemId.equals(mLastItemId)) {
            mLastItemId = null;
        }
    }

    @Override
    protected void closeHook(OrderEvent event) {
        super.closeHook(event);
        UniversalWorkflowItemId openedItemId = event.getLoadedItemId();
        // It's opened, but not committed -> cancel.
        if (mOpenedItems.contains(openedItemId) && null != getDictationState(openedItemId)) {
            discardMessage(openedItemId);
        }
        mOpenedItems.remove(openedItemId);
    }

    /**
     * The accession number and the addendum flag are captured when the factory is made. The order
     * query and checkOrder run later inside createMessage, so a missing or incomplete order fails
     * through the dispatcher's listener.
     */
    private DictationMessageFactory createMessageFactory(final WorklistDataService dataService,
                                                         final String event,
                                                         final UniversalWorkflowItemId itemId) {
        final String accessionNumber = WorklistOrderUtils.convert(itemId).getAccessionNumber();
        final boolean isAddendum = isAddendum(itemId);
        return new DictationMessageFactory() {
            @Override
            public byte[] createMessage() throws Voice2DoxXmlException, DictationSystemException {
                WorklistOrder order = WorklistServiceQueryUtils.queryWorklistOrderWithoutReports(dataService.getWorklistService(),
                                                                                                 accessionNumber);
                checkOrder(order, accessionNumber);
                return mXmlWriter.buildMessage(event, order, isAddendum).getBytes();
            }
        };
    }

    private void writeMessage(DictationMessageFactory messageFactory, CallListener listener) {
        mMessageDispatcher.writeMessage(mExchangeFile, messageFactory, listener);
    }

    /**
     * Requires a non-null queried order, an entering organization and at least one modality, in
     * that order. Example: an order with two requested procedures whose scheduled steps all have a
     * null modality yields an empty set and fails with "Modality is not available".
     */
    static void checkOrder(WorklistOrder order, String accessionNumber) throws DictationSystemException {
        String systemLabel = DictationSystemEnum.VOICE2DOX.getLabel();
        if (order == null) {
            String message = systemLabel + ": No unique order for accession number " + accessionNumber;
            throw new Voice2DoxInitializationException(message, null, message);
        }
        if (order.getProperty(WorklistOrder.EnteringOrganization) == null) {
            String message = systemLabel + ": Organization is not available.";
            throw new Voice2DoxInitializationException(message, null, message);
        }
        // Ensure that at least one modality is available for dictation order
        Collection<WorklistRequestedProcedure> requestedProcedures = order.getRequestedProcedures();
        Set<String> modalities = new HashSet<String>();
        // Modalities from every scheduled step of every procedure are merged into one set. Nulls
        // are dropped and duplicates collapse.
        for (WorklistRequestedProcedure procedure : requestedProcedures) {
            Collection<WorklistScheduledProcedureStep> scheduledProcedureSteps = procedure.getScheduledProcedureSteps();
            modalities.addAll(ExtractorUtilities.collectNonNullDistinctValues(WorklistScheduledProcedureStep.Modality,
                                                                              scheduledProcedureSteps));
        }
        if (modalities.isEmpty()) {
            String message = systemLabel + ": Modality is not available.";
            throw new Voice2DoxInitializationException(message, null, message);
        }
    }

    /**
     * Each handler method returns either "ok" or a string from createErrorMessage.
     */
    private Voice2DoxEventHandler createHandler() {
        return new Voice2DoxEventHandler() {
            @Override
            public String handleDictatedGracePeriod(WorkflowItemId itemId) {
                mLogger.printTrace("handle dictated grace period " + itemId.toString());

                UniversalWorkflowItemId orderId = lookup(itemId);
                if (orderId == null) {
                    WorklistOrder order = WorklistServiceQueryUtils.queryWorklistOrderWithoutReports(getWorklistDataService().getWorklistService(), itemId.getAccessionNumber());
                    if (order == null) {
                        return createErrorMessage("Order " + itemId.getAccessionNumber() + " does not exist in MelvaVo Worklist.");
                    }
                    if (!order.getPatient().getPatientId().equals(itemId.getPatientId())) {
                        return createErrorMessage("Order with accession number " + itemId.getAccessionNumber() +
                                              " exists in MelvaVo Worklist, but is not associated with patient id " + itemId.getPatientId());
                    }
                    if (!WorklistOrderUtils.hasBeenDictated(order, getLocalOrderStateTracker())) {
                        return createErrorMessage("Order " + itemId.getAccessionNumber() + " is not currently opened in MelvaVo Worklist.");
                    }
                } else {
                    saveOnClose(orderId);
                }
                return "ok";
            }

            @Override
            String handleDictatedSentOut(WorkflowItemId itemId) {
                mLogger.printTrace("handle Dictated SentOut " + itemId.toString());
                return "ok";
            }

            @Override
            public String handleSuspended(WorkflowItemId itemId) {

                mLogger.printTrace("handle suspended " + itemId.toString());
                if (Voice2DoxDictationSystem.sameOrder(itemId, mLastItemId)) {

                    switchToWorklist();
                    mLastItemId = null;
                }
                return "ok";
            }

            @Override
            public String handleDiscarded(WorkflowItemId itemId) {
                mLogger.printTrace("handle discarded " + itemId.toString());

                UniversalWorkflowItemId orderId = lookup(itemId);
                if (orderId == null) {
                    WorklistOrder order = WorklistServiceQueryUtils.queryWorklistOrderWithoutReports(getWorklistDataService().getWorklistService(), itemId.getAccessionNumber());
                    if (order == null) {
                        return createErrorMessage("Order " + itemId.getAccessionNumber() + " does not exist in MelvaVo Worklist.");
                    }
                    if (!order.getPatient().getPatientId().equals(itemId.getPatientId())) {
                        return createErrorMessage("Order with accession number " + itemId.getAccessionNumber() +
                                              " exists in MelvaVo Worklist, but is not associated with patient id " + itemId.getPatientId());
                    }
                    return createErrorMessage("Order " + itemId.getAccessionNumber() + " is not currently open in MelvaVo Worklist.");
                }
                discard(orderId);
                return "ok";
            }

            @Override
            protected boolean isUserNameCorrect(String userName) {
                return getWorklistDataService().getUser().getUsername().equals(userName);
            }
        };
    }

    /**
     * Other orders are saved first, then this one is handled. An illegal state closes the
     * dictation without finishing it. An addendum is finished with (true, false). A normal
     * dictation passes the audio panel's go-next preference as openNext.
     */
    final void saveOnClose(UniversalWorkflowItemId itemId) {
        saveOrDiscardEverythingElse(itemId, CloseDictationBehavior.SAVE);
        if (isIllegalState(itemId, mLogger)) {
            closeDictation(itemId, false, false);
        } else {
            if (getDictationState(itemId).isAddendumStarted()) {
                mLogger.printTrace("save and closing addendum");
                getSaveDictationApi().finishAndCloseDictation(itemId, true, false);
            } else {
                boolean openNext = DictationAudioPanelBuilder.getAutomaticallyGoNextPreference(getAudioGuiPreferenceNode());
                mLogger.printTrace("save and closing dictation, should open next order = " + openNext);
                getSaveDictationApi().finishAndCloseDictation(itemId, false, openNext);
            }
        }
    }

    /**
     * Takes the first opened item id and calls its tab listener as if the last tab had closed. The
     * warning text describes this as moving focus to the ToRead or Patient search tab.
     */
    final void switchToWorklist() {
        // Change focus to a neutral state; i.e. something that is not
        // involved with this DictationSystem.
        UniversalWorkflowItemId itemToLoad = getOpenedUniversalItemIds().iterator().next();
        OrderClosingTabListener tabListener = getOrderCloseTabListener(itemToLoad);
        if (tabListener == null) {
            mLogger.printWarning("Cannot change focus to the ToRead or Patient search tab.");
        } else {
            tabListener.lastTabClosed(null);
        }
    }

    /**
     * Other orders are handled by the base helper with DISCARD, then dictation-completed is fired
     * for this id.
     */
    final void discard(UniversalWorkflowItemId itemId) {
        saveOrDiscardEverythingElse(itemId, CloseDictationBehavior.DISCARD);
        fireDictationCompleted(itemId);
    }

    /**
     * Each call makes a new builder with its own logger and asynchronous dispatcher.
     * VOICE2DOX_BUILDER holds the one made when the class loads.
     */
    static DictationSystemBuilder createBuilder() {
        return new Voice2DoxDictationSystemBuilder(new DefaultThirdPartyLogger(DictationSystemEnum.VOICE2DOX),
                                        new AsynchronousMessageDispatcher());
    }

}
