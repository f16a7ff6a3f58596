/*
 * Links the worklist to an external dictation program by exchanging message files in a shared
 * exchange directory. Opening an order writes a request file. Suspending, completing or discarding
 * an order writes an interrupt file that carries a state word. A FileWatcher picks up result
 * files, parses them and hands them to processMessage, which dispatches on the result string on
 * the AWT event thread. One current dictating order is kept in mCurrentItemId: it is set on open
 * and cleared on close or suspend. startUp must run before any hook, because it creates the two
 * file droppers and the watcher that the other methods use, and every file write goes through
 * writeMessage behind a progress dialog.
 */
package com.syrobex.rwl.integration.crescendo;

import FileUtilities.FileOperations;

import com.google.common.annotations.VisibleForTesting;
import com.syrobex.audio.ui.DictationAudioPanelBuilder;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.lib.desktoputilities.session.SessionIdTracker;
import com.syrobex.lib.desktoputilities.util.AtomicFileDropper;
import com.syrobex.lib.desktoputilities.util.FileWatcher;
import com.syrobex.lib.desktoputilities.util.ui.UserPromptInterface;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata;
import com.syrobex.lib.guiutilities.progress.ProgressDialogInterface;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.dictation.AbstractDictationSystem.CloseDictationBehavior;
import com.syrobex.rwl.dictation.DictationFinalizer;
import com.syrobex.rwl.dictation.DictationSystemBuilder;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemEnum;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemInitializationException;
import com.syrobex.rwl.dictation.DictationSystemPreferences;
import com.syrobex.rwl.dictation.DictationSystemUtilities;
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
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class CrescendoDictationSystem extends ThirdPartyDictationSystem {
    /**
     * Handed unchanged to both AtomicFileDropper instances in startUp; its unit is the one that
     * class expects.
     */
    public static final int FILE_WRITER_TIMEOUT = 2000;

    public static final String REQUEST_FILE_NAME = "request.xml";
    public static final String RESULT_FILE_NAME = "result.xml";
    public static final String INTERRUPT_FILE_NAME = "interrupt.xml";

    /**
     * Created once when the class loads, so every lookup shares one builder instance.
     */
    public static final DictationSystemBuilder CRESCENDO_BUILDER = createBuilder();

    public static final String ERROR_DIALOG_BOX_TITLE = "Crescendo Error Message";

    /**
     * The order whose dictation the external program is believed to hold, or null when there is
     * none; openDictationHook reads it to suspend the previous order before opening another.
     */
    private UniversalWorkflowItemId mCurrentItemId;

    final DefaultThirdPartyLogger mLogger = new DefaultThirdPartyLogger(DictationSystemEnum.CRESCENDO);

    /**
     * Stays null unless initWaitForMessage has run; processMessage counts it down once per handled
     * message, after both handler blocks.
     */
    CountDownLatch mLatch;

    private final File mExchangeDirectory;
    private final String mReceiveFileName;

    /**
     * Assigned and started in startUp; threadSafeCloseDictationSystemHook calls stopListening on
     * it, so startUp must have succeeded first.
     */
    private FileWatcher mIncommingFileWatcher;

    private String mRequestFileName;
    AtomicFileDropper mRequestFileDropper;

    private String mInterruptFileName;
    AtomicFileDropper mInterruptFileDropper;

    UserPromptInterface mUserPromptInterface;

    /**
     * Only stores configuration and touches no files; directory checks, droppers and the watcher
     * are all set up later by startUp.
     */
    public CrescendoDictationSystem(
            WorklistDataService service,
            WorklistErrorList errorList,
            LocalOrderStateTracker tracker,
            NextOrderCommand nextOrderCommand,
            PreferenceNodeInterface audioGuiPreferencesRoot,
            DictationSystemPreferences dictationSystemPreferences,
            SessionIdTracker sessionIdTracker,
            TransferManager transferManager,
            UserPromptInterface userPromptInterface,
            ThirdPartyDictationSynchronizationStrategy strategy,
            String exchangeDirectory,
            String requestFileName,
            String receiveFileName,
            String interruptFileName) {
        super(DictationSystemEnum.CRESCENDO, service, errorList, tracker, nextOrderCommand,
                audioGuiPreferencesRoot, dictationSystemPreferences, new DictationFinalizer(transferManager), strategy,
                sessionIdTracker);

        mLogger.printTrace("exchange directory: " + exchangeDirectory);

        mExchangeDirectory = new File(exchangeDirectory);
        mRequestFileName = requestFileName;
        mReceiveFileName = receiveFileName;
        mInterruptFileName = interruptFileName;
        setCurrentDictatingOrder(null);

        mUserPromptInterface = userPromptInterface;
    }

    /**
     * Builds the watcher callback for result files in the exchange directory. The callback opens
     * the file, parses it with CrescendoMessageFactory and passes the message to processMessage.
     * If the file cannot be opened, it shows an error dialog and returns before the try/finally,
     * so that file is left in place.
     */
    private FileWatcher createIncommingFileWatcher() throws IOException {
        CallAdapter<File> callable = new CallAdapter<File>() {
            @Override
            public void handleSuccess(File resultFile) {
                FileInputStream input;
                try {
                    input = new FileInputStream(resultFile);
                } catch (FileNotFoundException e) {
                    mUserPromptInterface.showErrorDialog(ERROR_DIALOG_BOX_TITLE,
                            String.format("File not found %s", resultFile.getAbsolutePath()));
                    return;
                }
                try {
                    DictationSystemMessage resultOfDictation = CrescendoMessageFactory.parseMessage(input);
                    processMessage(resultOfDictation);
                    mLogger.printTrace(
                            "PROCESSED " + resultFile.getAbsolutePath());
                } catch (ThirdPartyMessageException e) {
                    mUserPromptInterface.showErrorDialog(ERROR_DIALOG_BOX_TITLE,
                            e.getMessage());
                } finally {
                    // Runs whether parsing succeeded or threw ThirdPartyMessageException, so a
                    // parsed or unparseable result file is removed from the directory either way.
                    resultFile.delete();
                }
            }
        };
        return new FileWatcher(mExchangeDirectory, mReceiveFileName, callable);
    }

    /**
     * Posts the work to the AWT event queue, so the handlers and dialogs run on the event dispatch
     * thread rather than the watcher's thread. The result string is compared case-sensitively, and
     * any other value triggers no handler but still counts down the latch.
     */
    final void processMessage(final DictationSystemMessage message) {
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                WorkflowItemId itemId = message.getWorkflowItemId();
                String result = message.getResult();

                try {
                    // Kept in its own try block because a failure here is shown to the user in a
                    // dialog, while failures from the Discarded and Suspended handlers below are
                    // only logged as warnings.
                    if ("Dictated".equals(result)) {
                        handleDictated(itemId);
                    }
                } catch (ThirdPartyMessageException e) {
                    mUserPromptInterface.showErrorDialog(ERROR_DIALOG_BOX_TITLE,
                            e.getMessage());
                }

                try {
                    if ("Discarded".equals(result)) {
                        handleDiscarded(itemId);
                    } else if ("Suspended".equals(result)) {
                        handleSuspended(itemId);
                    }
                } catch (ThirdPartyMessageException e) {
                    mLogger.printWarning(e.getMessage());
                }

                // Counted down after both blocks, so a test waiting in waitForMessage wakes even
                // when a handler threw ThirdPartyMessageException.
                if (mLatch != null) {
                    mLatch.countDown();
                }
            }
        });

    }

    /**
     * Must run before waitForMessage, which dereferences mLatch. Each call replaces the latch with
     * a fresh one that needs a single countDown.
     */
    @VisibleForTesting
    void initWaitForMessage() {
        mLatch = new CountDownLatch(1);
    }

    @VisibleForTesting
    boolean waitForMessage(final int timeoutMillis) throws InterruptedException {
        return mLatch.await(timeoutMillis, TimeUnit.MILLISECONDS);
    }

    void startUp() throws DictationSystemInitializationException {
        // mkdirs is attempted only when the path is absent. A path that exists as a plain file
        // passes this test and is caught by the isDirectory check below.
        if (!mExchangeDirectory.exists()
                && !mExchangeDirectory.mkdirs()) {
            String errorMsg = String.format("Failed to create directory %s.",
                    mExchangeDirectory.getAbsolutePath());
            
            // Each failure is turned into a DictationSystemInitializationException that carries
            // two messages; here both are the same text.
            throw new DictationSystemInitializationException(errorMsg, errorMsg);
        }

        if (!mExchangeDirectory.isDirectory()) {
            String errorMsg = String.format("Expected %s to be a directory but found a file.",
                    mExchangeDirectory.getAbsolutePath());
            throw new DictationSystemInitializationException(errorMsg, errorMsg);
        }

        if (!FileOperations.canWriteDirectory(mExchangeDirectory)) {
            String errorMsg = String.format("File %s could not be saved. Please check if you have write permission.",
                    mExchangeDirectory.getAbsolutePath());
            throw new DictationSystemInitializationException(errorMsg, errorMsg);
        }

        try {
            // An IOException from the dropper constructor is reported as an existing file that
            // could not be deleted.
            mRequestFileDropper = new AtomicFileDropper(mExchangeDirectory, mRequestFileName, FILE_WRITER_TIMEOUT);
        } catch (IOException e2) {
            throw new DictationSystemInitializationException(
                    e2.getMessage(),
                    "Existing file can not be deleted: " + mRequestFileName);
        }
        try {
            mInterruptFileDropper = new AtomicFileDropper(mExchangeDirectory, mInterruptFileName, FILE_WRITER_TIMEOUT);
        } catch (IOException e1) {
            throw new DictationSystemInitializationException(
                    e1.getMessage(),
                    "Existing file can not be deleted: " + mInterruptFileName);
        }

        try {
            // Started last, so a result file can only be handled after both droppers exist and the
            // directory has passed its checks.
            mIncommingFileWatcher = createIncommingFileWatcher();
            mIncommingFileWatcher.startListeningCreationEvents();
        } catch (IOException e) {
            throw new DictationSystemInitializationException(
                    "Watch service failed " + e.getMessage(),
                    String.format(
                            "%s file watch service failed.",
                            DictationSystemEnum.CRESCENDO.getLabel()));
        }
    }

    @Override
    public void threadSafeCloseDictationSystemHook() {
        try {
            // An IOException is only logged, so closing continues even when the watcher fails to
            // stop cleanly.
            mIncommingFileWatcher.stopListening();
        } catch (IOException e) {
            mLogger.printError(e.getMessage());
        }
    }

    private static DictationSystemBuilder createBuilder() {
        return new CrescendoDictationSystemBuilder();
    }

    @Override
    protected void openDictationHook(UniversalWorkflowItemId itemId) {
        if (getCurrentDictatingOrder() != null) {
            sendInterruptFile(getCurrentDictatingOrder(), "Suspend");
        }
        
        mLogger.printTrace("Opening order " + itemId.toString());
        
        sendOpenFile(itemId);
        
        setCurrentDictatingOrder(itemId);
    }

    /**
     * The request content is produced lazily inside the dropper's write by a factory bound to the
     * data service and the item. Any exception from createMessage is wrapped in IOException
     * because getContent may only throw that type, and a failed write ends in an error dialog.
     */
    private void sendOpenFile(UniversalWorkflowItemId itemId) {
        final CrescendoRequestMessageFactory factory = new CrescendoRequestMessageFactory(getWorklistDataService(), itemId);

        boolean sent = writeMessage(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                mRequestFileDropper.write(new AtomicFileDropper.ContentProvider() {
                    
                    @Override
                    public byte[] getContent() throws IOException {
                        try {
                            return factory.createMessage();
                        } catch (Exception e) {
                            throw new IOException(e);
                        }
                    }
                });
                return null;
            }

        });

        if (!sent) {
            mUserPromptInterface.showErrorDialog(
                    ERROR_DIALOG_BOX_TITLE,
                    buildSyncErrorMessage(itemId, DictationSystemEnum.CRESCENDO.getLabel()));
        }
    }

    @Override
    protected List confirmClosingHook(UniversalWorkflowItemId itemId, boolean isAddendum) {
        if (!itemId.equals(getCurrentDictatingOrder())) {
            return Collections.emptyList();
        }
        return Collections.singletonList(new ClosingMetadata(
                getClosingContext(),
                DictationSystemUtilities.createUnsavedDictationMessage(isAddendum),
                createCommand(itemId, isAddendum)));
    }

    @Override
    protected void signalMarkAsCompleted(UniversalWorkflowItemId itemId) {
        // Marking an order completed sends a Complete interrupt, whether or not that order is the
        // current one.
        sendInterruptFile(itemId, "Complete");
    }

    @Override
    protected void closeHook(OrderEvent event) {
        // The base class close runs first. Afterwards, if the closed order is current, a Discard
        // interrupt is sent only while a dictation state still exists for it, and the current
        // order is cleared in both cases.
        super.closeHook(event);
        UniversalWorkflowItemId itemId = event.getLoadedItemId();
        if (itemId.equals(getCurrentDictatingOrder())) {
            if (null != getDictationState(itemId)) {
                sendInterruptFile(itemId, "Discard");
            }
            setCurrentDictatingOrder(null);
        }
    }

    private void setCurrentDictatingOrder(UniversalWorkflowItemId itemId) {
        mCurrentItemId = itemId;
    }

    private UniversalWorkflowItemId getCurrentDictatingOrder() {
        return mCurrentItemId;
    }

    /**
     * Follows the same pattern as sendOpenFile, but writes through the interrupt dropper with
     * content built from the state word alone. The trace line is logged even when sending failed.
     */
    private void sendInterruptFile(UniversalWorkflowItemId itemId, String state) {
        
        final CrescendoInterruptMessageFactory factory = new CrescendoInterruptMessageFactory(state);

        boolean sent = writeMessage(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                mInterruptFileDropper.write(new AtomicFileDropper.ContentProvider() {
                    
                    @Override
                    public byte[] getContent() throws IOException {
                        try {
                            return factory.createMessage();
                        } catch (Exception e) {
                            throw new IOException(e);
                        }
                    }
                });
                return null;
            }
        });

        if (!sent) {
            mUserPromptInterface.showErrorDialog(
                    ERROR_DIALOG_BOX_TITLE,
                    buildSyncErrorMessage(itemId, DictationSystemEnum.CRESCENDO.getLabel()));
        }
        
        mLogger.printTrace("Send Interrupt file " + state + " for " +  itemId.toString());
    }

    /**
     * Maps the incoming id with getOrder, which can throw ThirdPartyMessageException, and calls
     * saveOrDiscardEverythingElse with SAVE. It then takes one of three branches: an illegal state
     * closes the dictation with both flags false; a started addendum finishes with the addendum
     * flag and no next order; otherwise the audio preference decides whether the next order opens.
     */
    final void handleDictated(WorkflowItemId itemId) throws ThirdPartyMessageException {
        mLogger.printTrace("handle dictated " + itemId.toString());
        
        UniversalWorkflowItemId universalItemId = getOrder(itemId);
        saveOrDiscardEverythingElse(universalItemId, CloseDictationBehavior.SAVE);
        
        if (isIllegalState(universalItemId, mLogger)) {
            closeDictation(universalItemId, false, false);
        } else if (getDictationState(universalItemId).isAddendumStarted()) {
            mLogger.printTrace("save and closing addendum");
            getSaveDictationApi().finishAndCloseDictation(universalItemId, true, false);
        } else {
            
            boolean shouldOpenNextOrder = DictationAudioPanelBuilder.getAutomaticallyGoNextPreference(
                    getAudioGuiPreferenceNode());

            mLogger.printTrace(
                    "save and closing dictation, should open next order = " + shouldOpenNextOrder);

            getSaveDictationApi().finishAndCloseDictation(universalItemId, false, shouldOpenNextOrder);
        }
        
    }

    /**
     * Ignores messages about any order other than the current one, and returns without changes
     * when getOpenedUniversalItemIds is empty. Otherwise it releases the current order, clears it,
     * and calls lastTabClosed on the close-tab listener of the first opened item, which the
     * warning text ties to moving focus.
     */
    final void handleSuspended(WorkflowItemId itemId) {
        mLogger.printTrace("handle suspended " + itemId.toString());
        if (!sameOrder(itemId, getCurrentDictatingOrder())) {
            return;
        }
        
        // True whenever getOpenedUniversalItemIds has any entry at all.
        boolean hasOtherOpenedOrder = !getOpenedUniversalItemIds().isEmpty();
        UniversalWorkflowItemId currentItemId = getCurrentDictatingOrder();
        if (!hasOtherOpenedOrder) {
            mLogger.printWarning("Nothing to suspend.");
            return;
        }
        
        if (currentItemId != null) {
            release(currentItemId);
            setCurrentDictatingOrder(null);
        }
        OrderClosingTabListener closeOrderListenerTab = getOrderCloseTabListener(getOpenedUniversalItemIds().iterator().next());
        if (closeOrderListenerTab == null) {
            mLogger.printWarning("Cannot change focus to the ToRead or Patient search tab.");
            return;
        }
        closeOrderListenerTab.lastTabClosed(null);
    }

    /**
     * Maps the id with getOrder, calls saveOrDiscardEverythingElse with DISCARD, then fires
     * dictation-completed for the order. An unknown id throws before anything is discarded.
     */
    final void handleDiscarded(WorkflowItemId itemId) throws ThirdPartyMessageException {
        mLogger.printTrace("handle discarded " + itemId.toString());
        UniversalWorkflowItemId universalItemId = getOrder(itemId);
        saveOrDiscardEverythingElse(universalItemId, CloseDictationBehavior.DISCARD);
        fireDictationCompleted(universalItemId);
    }

    /**
     * Runs the callable behind an indeterminate progress dialog. The result is false only when the
     * dialog recorded a throwable from the callable; a cancelled dialog is logged and reported as
     * true.
     */
    private boolean writeMessage(Callable callable) {
        String title = "Please wait...";
        String message = String.format(
                "Communicating with %s",
                DictationSystemEnum.CRESCENDO.getLabel());
        ProgressDialogInterface pdi = mUserPromptInterface.buildProgressDialog(
                title,
                message,
                250,
                true);
        pdi.setIndeterminateProgress(true);
        pdi.setCallable(callable);
        pdi.show();
        if (null != pdi.getThrowable()) {
            mLogger.printTrace(pdi.getThrowable().getMessage());
            return false;
        }

        if (pdi.isCancelled()) {
            mLogger.printTrace("User cancelled send message dialog.");
            return true;
        }
        return true;
    }

}
