/*
 * Connects the worklist to an external dictation system by exchanging XML files in a shared
 * exchange directory. Outgoing open and context-change messages go through two atomic file
 * droppers. Each write runs inside a progress dialog and waits for the peer to delete the file,
 * and a timeout offers the user a retry. Incoming result files are caught by a file watcher,
 * parsed, deleted and dispatched on the AWT event thread to the Dictated, Discarded and Suspended
 * handlers. The class tracks the current dictating order and the set of orders it has opened, and
 * startUp must run before any message is sent or received because it creates the droppers and the
 * watcher.
 */
package com.syrobex.rwl.integration.comdic;

import FileUtilities.FileOperations;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Throwables;
import com.google.common.collect.Sets;
import com.google.common.io.Files;
import com.syrobex.audio.ui.DictationAudioPanelBuilder;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.lib.desktoputilities.session.SessionIdTracker;
import com.syrobex.lib.desktoputilities.util.AtomicFileDropper;
import com.syrobex.lib.desktoputilities.util.FileWatcher;
import com.syrobex.lib.desktoputilities.util.ui.UserPromptInterface;
import com.syrobex.lib.guiutilities.progress.ProgressDialogInterface;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.dictation.AbstractDictationSystem.CloseDictationBehavior;
import com.syrobex.rwl.dictation.DictationFinalizer;
import com.syrobex.rwl.dictation.DictationSystemBuilder;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemEnum;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemInitializationException;
import com.syrobex.rwl.dictation.DictationSystemPreferences;
import com.syrobex.rwl.dictation.NextOrderCommand;
import com.syrobex.rwl.dictation.transfermanager.TransferManager;
import com.syrobex.rwl.integration.DefaultThirdPartyLogger;
import com.syrobex.rwl.integration.ThirdPartyDictationSynchronizationStrategy;
import com.syrobex.rwl.integration.ThirdPartyDictationSystem;
import com.syrobex.rwl.integration.ThirdPartyMessageException;
import com.syrobex.rwl.integration.fileBased.DictationSystemMessage;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.worklist.integration.WorklistErrorList;
import com.syrobex.worklist.workflow.OrderClosingTabListener;
import com.syrobex.worklist.workflow.OrderEvent;

import java.awt.EventQueue;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * User flows:
 * User load an order into RWL for the 1st time
 * => RWL sends an open message to DS
 *
 * User opens another order => openDictationHook sends a signal to pause the 1st order,
 * and when an opened order is closed, a delete message is sent to DS
 *
 * User mark an order as complete => signalMarkAsCompleted sends a close message to DS
 *
 * Comdic messages
 * Send:
 * open, pause, close, delete
 *
 * Receive:
 *
 * Dictated: the order has been dictated, wrap up things, close the order, finalize the transcription, and then close
 * Discarded: when the user discards a dictation, reject the order.
 * Suspended: pause the current showing order, and switch back to the “List” screen
 */
public class ComdicDictationSystem extends ThirdPartyDictationSystem {

    /**
     * Ten seconds, which is 10000 ms. It is passed both to the droppers, as the time to wait for
     * the peer to delete a file, and to the progress dialog built in writeMessage.
     */
    public static final int FILE_WRITER_TIMEOUT_MS = (int)TimeUnit.SECONDS.toMillis(10);
    public static final String REQUEST_FILE_NAME = "request.xml";
    public static final String RESULT_FILE_NAME = "result.xml";
    public static final String CONTEXT_CHANGE_FILENAME = "contextChange.xml";
    /**
     * Built once when the class initializes, through createBuilder.
     */
    public static final DictationSystemBuilder COMDIC_BUILDER = createBuilder();
    public static final String COMDIC_NAME = "Comdic";
    public static final String ERROR_DIALOG_BOX_TITLE = "Dictation system error message";
    /**
     * Orders that had an open request sent from openDictationHook. closeHook uses this set to
     * decide whether a Delete message is owed, then removes the order. Adding an order that is
     * already present changes nothing.
     */
    private final Set mOpenedUwiis = Sets.newHashSet();

    /**
     * The order the peer is dictating, or null when none. It is set by openDictationHook and
     * cleared by closeHook or handleSuspended.
     */
    private UniversalWorkflowItemId mCurrentItemId;
    final DefaultThirdPartyLogger mLogger;
    // for waiting for messages in functional tests
    CountDownLatch mLatch;
    /**
     * Directory shared with the peer. startUp creates it, with any missing parents, and checks
     * that it is a writable directory.
     */
    final File mExchangeDirectory;
    /**
     * Name of the only file the incoming watcher reacts to.
     */
    private final String mReceiveFileName;

    final String mRequestFileName;
    final String mContextChangeFileName;
    /**
     * Assigned and started only in startUp, and stopped in threadSafeCloseDictationSystemHook.
     */
    private FileWatcher mIncommingFileWatcher;
    /**
     * Writes open requests. It is created in startUp, so sending before startUp has run has no
     * dropper to write with.
     */
    AtomicFileDropper mRequestFileDropper;
    /**
     * Writes Suspend, Close and Delete messages under the context-change file name. It is created
     * in startUp.
     */
    AtomicFileDropper mContextChangeFileDropper;
    final UserPromptInterface mUserPromptInterface;
    /**
     * True only while handleDiscarded fires the completed event. While it is true, closeHook skips
     * the Delete message.
     */
    private boolean mDiscardedFromComdic = false;

    public ComdicDictationSystem(WorklistDataService worklistDataService, WorklistErrorList errorList,
                                 LocalOrderStateTracker orderStateTracker, NextOrderCommand nextOrderCommand,
                                 PreferenceNodeInterface audioGuiPreferenceNode,
                                 DictationSystemPreferences dictationSystemPreferences,
                                 SessionIdTracker sessionIdTracker, TransferManager transferManager,
                                 UserPromptInterface userPrompt,
                                 ThirdPartyDictationSynchronizationStrategy synchronizationStrategy,
                                 String exchangeDirectory, String requestFileName, String receiveFileName,
                                 String contextChangeFileName) {
        // The finalizer handed to the base class is built from the given transfer manager.
        super(DictationSystemEnum.COMDIC, worklistDataService, errorList, orderStateTracker,
                nextOrderCommand, audioGuiPreferenceNode, dictationSystemPreferences,
                new DictationFinalizer(transferManager), synchronizationStrategy, sessionIdTracker);

        mLogger = new DefaultThirdPartyLogger(DictationSystemEnum.COMDIC);
        mLogger.printTrace("exchange directory: " + exchangeDirectory);
        mExchangeDirectory = new File(exchangeDirectory);
        mRequestFileName = requestFileName;
        mReceiveFileName = receiveFileName;
        mContextChangeFileName = contextChangeFileName;
        setCurrentDictatingOrder(null);
        mUserPromptInterface = userPrompt;
    }

    /**
     * The listener first reads the whole file only to log it, and a read failure there is just
     * logged. It then opens a stream and parses it. A missing file shows a dialog and returns
     * before the delete step. A parse failure shows the exception text in a dialog.
     */
    private FileWatcher createIncomingFileWatcher() {
        CallAdapter<File> listener = new CallAdapter<File>() {
            @Override
            public void handleSuccess(File file) {
                try {
                    mLogger.printTrace(MessageFormat.format("Received: {0}\n{1}", file.getAbsolutePath(),
                            new String(Files.toByteArray(file))));
                } catch (IOException ex) {
                    mLogger.printError("Unable to read file from Comdic.");
                }
                FileInputStream stream;
                try {
                    stream = new FileInputStream(file);
                } catch (FileNotFoundException ex) {
                    mUserPromptInterface.showErrorDialog(ERROR_DIALOG_BOX_TITLE,
                            MessageFormat.format("File not found {0}", file.getAbsolutePath()));
                    return;
                }
                try {
                    DictationSystemMessage message = ComdicMessageParser.parse(stream);
                    processMessage(message);
                } catch (ThirdPartyMessageException ex) {
                    mUserPromptInterface.showErrorDialog(ERROR_DIALOG_BOX_TITLE, ex.getMessage());
                } finally {
                    // Runs in finally, so the received file is removed after a successful
                    // dispatch, after a parse error and after an unchecked exception. This frees
                    // the name for the next result from the peer.
                    file.delete();
                }
            }
        };
        // Watches only mReceiveFileName inside the exchange directory, and uses the listener above
        // for each creation event.
        return new FileWatcher(mExchangeDirectory, mReceiveFileName, listener);
    }

    /**
     * The work is posted to the AWT event thread, so this method returns before the handler runs.
     * A ThirdPartyMessageException from a handler is only logged as a warning and no dialog is
     * shown.
     */
    final void processMessage(final DictationSystemMessage message) {

        EventQueue.invokeLater(new Runnable() {

            @Override
            public void run() {
                WorkflowItemId workflowItemId = message.getWorkflowItemId();
                String result = message.getResult();

                try {
                    // The constant is on the left, so a null result matches nothing and falls
                    // through to the "not handled" trace.
                    if ("Dictated".equals(result)) {
                        handleDictated(workflowItemId);
                    } else if ("Discarded".equals(result)) {
                        handleDiscarded(workflowItemId);
                    } else if ("Suspended".equals(result)) {
                        handleSuspended(workflowItemId);
                    } else {
                        mLogger.printTrace("not handled");
                    }
                } catch (ThirdPartyMessageException ex) {
                    mLogger.printWarning(ex.getMessage());
                }

                // The latch exists only after initWaitForMessage. It is counted down for unknown
                // results and for logged handler exceptions too, but not when an unchecked
                // exception escapes.
                if (mLatch != null) {
                    mLatch.countDown();
                }
            }
        });
    }

    // Used for functional tests
    @VisibleForTesting
    void initWaitForMessage() {
        // Each call replaces the latch with a fresh one-count latch. Call it before the message is
        // triggered, or the countdown may hit an older latch.
        mLatch = new CountDownLatch(1);
    }

    // Used for functional tests
    @VisibleForTesting
    boolean waitForMessage(int timeoutMilliseconds) throws InterruptedException {
        // Needs initWaitForMessage first, otherwise mLatch is null. Returns false if no message
        // was handled within the timeout.
        return mLatch.await(timeoutMilliseconds, TimeUnit.MILLISECONDS);
    }

    /**
     * The checks run in order: exists or can be created, is a directory, is writable. Each failure
     * throws an initialization exception that uses the same text for both of its messages.
     */
    void startUp() throws DictationSystemInitializationException {
        if (!mExchangeDirectory.exists()) {
            if (!mExchangeDirectory.mkdirs()) {
                String errorMessage = MessageFormat.format("Failed to create directory {0}.",
                        mExchangeDirectory.getAbsolutePath());
                throw new DictationSystemInitializationException(errorMessage, errorMessage);
            }
        }

        // Reached when the path already exists but is not a directory.
        if (!mExchangeDirectory.isDirectory()) {
            String errorMessage = MessageFormat.format("Expected {0} to be a directory but found a file.",
                    mExchangeDirectory.getAbsolutePath());
            throw new DictationSystemInitializationException(errorMessage, errorMessage);
        }

        if (!FileOperations.canWriteDirectory(mExchangeDirectory)) {
            String errorMessage = MessageFormat.format(
                    "File {0} could not be saved. Please check if you have write permission.",
                    mExchangeDirectory.getAbsolutePath());
            throw new DictationSystemInitializationException(errorMessage, errorMessage);
        }


        // An IOException from the dropper constructor becomes an initialization exception whose
        // user text names the request file.
        try {
            mRequestFileDropper = new AtomicFileDropper(mExchangeDirectory, mRequestFileName,
                    FILE_WRITER_TIMEOUT_MS);
        } catch (IOException ex) {
            throw new DictationSystemInitializationException(ex.getMessage(),
                    MessageFormat.format("Existing file can not be deleted: {0}", mRequestFileName));
        }

        // Same as above, but for the context-change file.
        try {
            mContextChangeFileDropper = new AtomicFileDropper(mExchangeDirectory, mContextChangeFileName,
                    FILE_WRITER_TIMEOUT_MS);
        } catch (IOException ex) {
            throw new DictationSystemInitializationException(ex.getMessage(),
                    MessageFormat.format("Existing file can not be deleted: {0}", mContextChangeFileName));
        }


        // The watcher is started last, so incoming results are handled only once both droppers
        // exist.
        try {
            mIncommingFileWatcher = createIncomingFileWatcher();
            mIncommingFileWatcher.startListeningCreationEvents();
        } catch (IOException ex) {
            throw new DictationSystemInitializationException("Watch service failed " + ex.getMessage(),
                    MessageFormat.format("Can not access exchange folder {0}", mExchangeDirectory.getAbsolutePath()));
        }
    }

    @Override
    public void threadSafeCloseDictationSystemHook() {
        try {
            mIncommingFileWatcher.stopListening();
        } catch (IOException ex) {
            mLogger.printError(ex.getMessage());
        }
    }

    private static DictationSystemBuilder createBuilder() {
        return new ComdicDictationSystemBuilder();
    }


    /**
     * - Open: there are 3 things to do:
     * current order != null <> uwii :: suspend current
     * uwii is new on this tab      :: open this order
     * current order == null        :: open this order
     */
    @Override
    protected void openDictationHook(UniversalWorkflowItemId uwii) {
        // Example: if A is current and B is opened, A gets Suspend, B gets an open request, B
        // becomes current and B is added to the set. If B is opened again while current, nothing
        // is sent. If no order is current, only the open request is sent.
        mLogger.printTrace("Opening order " + uwii.toString());
        if (getCurrentDictatingOrder() != null && !uwii.equals(getCurrentDictatingOrder())) {
            sendInterruptFile(getCurrentDictatingOrder(), "Suspend");
        }
        // Checked against the old current order, because the suspend step above does not change
        // it.
        if (!uwii.equals(getCurrentDictatingOrder())) {
            sendOpenFile(uwii);
            setCurrentDictatingOrder(uwii);
            mOpenedUwiis.add(uwii);
        }
    }

    /**
     * Writes the open request through the request dropper and waits for the peer to delete it. If
     * the file is not deleted within FILE_WRITER_TIMEOUT_MS, the write ends in the retry dialog.
     */
    private void sendOpenFile(UniversalWorkflowItemId uwii) {
        mLogger.printTrace("Sending request file for " + uwii.toString());

        final ComdicDataProvider dataProvider = new ComdicDataProvider(getWorklistDataService());
        final ComdicNewReportMessageFactory factory = new ComdicNewReportMessageFactory(dataProvider, uwii);
        writeMessageAndHandleFailure(new Callable<Void>() {
            @Override
            public Void call() throws Exception {

                // A message-building failure is wrapped in an IOException, so it shows the write
                // error dialog and is not retried.
                AtomicFileDropper.ContentProvider provider = new AtomicFileDropper.ContentProvider() {
                    @Override
                    public byte[] getContent() throws IOException {
                        try {
                            return factory.createMessage();
                        } catch (ThirdPartyMessageException ex) {
                            throw new IOException(ex);
                        }
                    }
                };

                mRequestFileDropper.write(provider);

                // The trace calls getContent again, which builds the message a second time just
                // for the log.
                mLogger.printTrace(MessageFormat.format("Sent: {0} :\n{1}",
                        new File(mExchangeDirectory, mRequestFileName).getAbsolutePath(),
                        new String(provider.getContent())));

                // False means the peer did not take the file in time. The resulting
                // TimeoutException leads writeMessageAndHandleFailure to offer "Try Again".
                if (!mRequestFileDropper.waitForDeletion()) {
                    throw new TimeoutException();
                }
                return null;
            }
        }, uwii.getAccessionNumber());
    }

    @Override
    protected void signalMarkAsCompleted(UniversalWorkflowItemId accession) {
        mLogger.printTrace("Mark order as completed " + accession);
        sendInterruptFile(accession, "Close");
    }

    @Override
    protected void closeHook(OrderEvent orderEvent) {
        // The base class hook runs before any message is sent here.
        super.closeHook(orderEvent);
        UniversalWorkflowItemId uwii = orderEvent.getLoadedItemId();
        mLogger.printTrace("Close hook  " + uwii);
        // Orders never opened here get no Delete. The Delete also needs a dictation state for the
        // order and mDiscardedFromComdic to be false.
        if (mOpenedUwiis.contains(uwii)) {
            if (null != getDictationState(uwii) && !mDiscardedFromComdic) {
                sendInterruptFile(uwii, "Delete");
            }
            if (uwii.equals(getCurrentDictatingOrder())) {
                setCurrentDictatingOrder(null);
            }

            mOpenedUwiis.remove(uwii);
        }
    }

    private void setCurrentDictatingOrder(UniversalWorkflowItemId uwii) {
        mCurrentItemId = uwii;
    }

    private UniversalWorkflowItemId getCurrentDictatingOrder() {
        return mCurrentItemId;
    }

    /**
     * Callers in this class pass "Suspend", "Close" or "Delete" as the command, which the factory
     * puts into the message.
     */
    private void sendInterruptFile(UniversalWorkflowItemId uwii, String command) {
        mLogger.printTrace(MessageFormat.format("Sending Interrupt file {0} for {1}", command, uwii.toString()));
        final ComdicDataProvider dataProvider = new ComdicDataProvider(getWorklistDataService());
        writeMessageAndHandleFailure(createWriteContextChangeMessageCallable(
                new ComdicContextChangeMessageFactory(dataProvider, uwii, command)), uwii.getAccessionNumber());
    }

    /**
     * Builds the same flow as sendOpenFile, but writes through the context-change dropper and
     * waits for that file to be deleted.
     */
    private Callable createWriteContextChangeMessageCallable(final ComdicMessageFactory factory) {
        return new Callable<Void>() {
            @Override
            public Void call() throws IOException, TimeoutException {
                AtomicFileDropper.ContentProvider provider = new AtomicFileDropper.ContentProvider() {
                    @Override
                    public byte[] getContent() throws IOException {
                        try {
                            return factory.createMessage();
                        } catch (ThirdPartyMessageException ex) {
                            throw new IOException(ex);
                        }
                    }
                };

                mContextChangeFileDropper.write(provider);

                mLogger.printTrace(MessageFormat.format("Sent: {0} :\n{1}",
                        new File(mExchangeDirectory, mContextChangeFileName).getAbsolutePath(),
                        new String(provider.getContent())));

                if (!mContextChangeFileDropper.waitForDeletion()) {
                    throw new TimeoutException();
                }
                return null;
            }
        };
    }

    final void handleDictated(WorkflowItemId id) throws ThirdPartyMessageException {
        mLogger.printTrace("handle dictated " + id.toString());
        // getOrder maps the peer's id to a worklist item and may throw ThirdPartyMessageException,
        // which processMessage logs.
        UniversalWorkflowItemId uwii = getOrder(id);
        // SAVE is passed here, where handleDiscarded passes DISCARD for the same call.
        saveOrDiscardEverythingElse(uwii, CloseDictationBehavior.SAVE);
        // In an illegal state the dictation is only closed, through closeDictation with both flags
        // false.
        if (isIllegalState(uwii, mLogger)) {
            closeDictation(uwii, false, false);
        } else {
            // An addendum is finished with the addendum flag set and never goes on to the next
            // order. A regular report follows the audio panel's "go next" preference.
            if (getDictationState(uwii).isAddendumStarted()) {
                mLogger.printTrace("save and closing addendum");
                getSaveDictationApi().finishAndCloseDictation(uwii, true, false);
            } else {
                boolean shouldOpenNextOrder = DictationAudioPanelBuilder.getAutomaticallyGoNextPreference(
                        getAudioGuiPreferenceNode());
                mLogger.printTrace("save and closing dictation, should open next order = " + shouldOpenNextOrder);
                getSaveDictationApi().finishAndCloseDictation(uwii, false, shouldOpenNextOrder);
            }
        }
    }

    void handleSuspended(WorkflowItemId failedOrderWorkflowItemId) {
        mLogger.printTrace("handle suspended " + failedOrderWorkflowItemId.toString());
        // Results about any order other than the current one are ignored.
        if (!sameOrder(failedOrderWorkflowItemId, getCurrentDictatingOrder())) {
            return;
        }
        if (getOpenedUniversalItemIds().isEmpty()) {
            mLogger.printWarning("Nothing to suspend.");
        } else {
            if (getCurrentDictatingOrder() != null) {
                // The current order is released and cleared before focus moves, so a later open of
                // the same order sends a fresh open request.
                release(getCurrentDictatingOrder());
                setCurrentDictatingOrder(null);
            }
            switchToWorklist();
        }
    }

    /**
     * Takes whichever opened id the iterator returns first, so the set must be non-empty;
     * handleSuspended checks this. If no tab listener is found, only a warning is logged.
     */
    private void switchToWorklist() {
        OrderClosingTabListener listener = getOrderCloseTabListener(getOpenedUniversalItemIds().iterator().next());
        if (listener == null) {
            mLogger.printWarning("Cannot change focus to the ToRead or Patient search tab.");
        } else {
            listener.lastTabClosed(null);
        }
    }

    /**
     * Unlike handleDictated, no closing call follows. The order is only reported as completed
     * after DISCARD.
     */
    final void handleDiscarded(WorkflowItemId id) throws ThirdPartyMessageException {
        mLogger.printTrace("handle discarded " + id.toString());
        UniversalWorkflowItemId uwii = getOrder(id);
        saveOrDiscardEverythingElse(uwii, CloseDictationBehavior.DISCARD);
        /*
         * Set the flag to true while firing the completed dictation event and set it back to false.
         * This is used in closeHook(...)
         */
        mDiscardedFromComdic = true;
        fireDictationCompleted(uwii);
        mDiscardedFromComdic = false;
    }

    /**
     * A timeout, including a user cancel through UserCancelledWrite, loops back and rewrites after
     * the dialog. A result of -1 gives up. An IOException shows an error once and returns. No
     * failure reaches the caller, so callers go on to update their order state as if the write had
     * worked.
     */
    private void writeMessageAndHandleFailure(Callable callback, String accessionNumber) {
        while (true) {
            try {
                writeMessage(callback);
                return;
            } catch (TimeoutException ex) {
                int result = showTimeoutDialog(accessionNumber);
                if (result == -1) {
                    // User closed the dialog box. No option but to return and leave IV and Comdic out of sync.
                    mLogger.printError("User closed Comdic timeout dialog box. IV and Comdic may be out of sync.");
                    return;
                }
                // Try again.
            } catch (IOException ex) {
                // Display error message
                showWriteErrorDialog(accessionNumber, ex);
                return;
            }
        }
    }

    private void showWriteErrorDialog(String accessionNumber, IOException ex) {
        // The exception is printed with its stack trace before the user sees the short message.
        DebugUtilities.printException("Error sending message to Comdic", ex);
        String message = MessageFormat.format(
                "Problem sending message to dictation system to process accession "
                        + "number {0}.\nClose the order.", accessionNumber);
        mUserPromptInterface.showErrorDialog(ERROR_DIALOG_BOX_TITLE, message);
    }

    private int showTimeoutDialog(String accessionNumber) {
        String message = MessageFormat.format(
                "Waiting for dictation system to process accession "
                        + "number {0}.\nPlease make sure dictation system is not waiting for user input then\ntry again.",
                accessionNumber);
        // There is one button, "Try Again". writeMessageAndHandleFailure treats -1 as the dialog
        // being closed and any other value as a retry.
        return mUserPromptInterface.showQuestionDialog("Dictation system communication "
                + "problem", message, new String[] { "Try Again" });
    }

    /**
     * Runs the callable under an indeterminate progress dialog with the same timeout, and reads
     * the outcome after show() returns.
     */
    private void writeMessage(Callable callback) throws TimeoutException, IOException {
        ProgressDialogInterface progressDialog = mUserPromptInterface.buildProgressDialog("Please wait...",
                "Waiting for dictation system.", FILE_WRITER_TIMEOUT_MS, false);
        progressDialog.setIndeterminateProgress(true);
        progressDialog.setCallable(callback);
        progressDialog.show();
        Throwable exception = progressDialog.getThrowable();
        if (progressDialog.getThrowable() != null) {
            // Rethrows a TimeoutException, an IOException or an unchecked throwable as is. Any
            // other checked exception is wrapped in the IllegalStateException below.
            Throwables.propagateIfPossible(exception, TimeoutException.class, IOException.class);

            // Shouldn't get here.
            throw new IllegalStateException("Unexpected exception type.", exception);
        } else if (progressDialog.isCancelled()) {
            // A cancel with no throwable becomes UserCancelledWrite, which leads to the timeout
            // retry dialog.
            throw new UserCancelledWrite();
        }
    }

    /**
     * Extends TimeoutException so a user cancel shares the retry path in
     * writeMessageAndHandleFailure.
     */
    class UserCancelledWrite extends TimeoutException {
    }
}
