/*
 * Stores dictations, signed reports, drafts and dictation archives on disk through the store
 * manager, then hands each stored item, named by its unique id, to one of seven executors that
 * process it in stages. Listeners built here chain the stages: audio conversion feeds audio
 * upload, and archive conversion feeds archive creation, which feeds archive upload. Upload stages
 * report start and completion to the TransferListener on the Swing event thread. Non-fatal
 * failures are kept in per-stage error maps keyed by unique id so restoreErrorItems can queue them
 * again, and updateTransferQueues requeues whatever the stores still hold. The manager begins shut
 * down: updateTransferQueues and cleanStores must run in that state, start opens it, and shutdown
 * waits for the queues to drain. Subclasses supply the runnables for every stage except report
 * upload.
 */
package com.syrobex.rwl.dictation.transfermanager;

import StringUtilities.StringCheck;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistDraftData;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;
import com.syrobex.datamodels.worklistcommon.dictationdata.DictationData;
import com.syrobex.datamodels.worklistcommon.dictationdata.DictationDataException;
import com.syrobex.datamodels.worklistcommon.dictationdata.DictationType;
import com.syrobex.lib.desktoputilities.audio.AudioBytes;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.dictation.ReportContent;
import com.syrobex.rwl.dictation.transfermanager.archivedata.DictationArchiveMetadata;
import com.syrobex.rwl.dictation.transfermanager.archivedata.DictationDataUtils;
import com.syrobex.rwl.dictation.transfermanager.archivedata.DraftMetaData;
import com.syrobex.rwl.orderlinking.LinkedOrders;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.tools.lib.concurrent.NamedBoundedExecutor;
import com.syrobex.worklist.integration.WorklistAuditSender;
import com.syrobex.worklistservice.lib.WorkflowServices1;
import com.syrobex.worklistservice.lib.WorkflowServices5;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.text.ParseException;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeoutException;

import javax.swing.SwingUtilities;

public abstract class AbstractTransferManager implements TransferManager {

    /**
     * Message for the IllegalArgumentException raised when report content is given but
     * WorkflowServices6 is unavailable.
     */
    private static final String WORKFLOW_SERVICES_6_UNAVAILABLE = "workflowServices6 is not available. Can't send report data.";
    /**
     * Queue names used only to build the messages returned by getPendingItems.
     */
    private static final String UPLOAD_STRING = "upload";
    private static final String CONVERSION_STRING = "conversion";
    private static final String SIGNING_STRING = "signing";
    private static final String DRAFT_UPLOAD_STRING = "draft upload";
    private static final String DICTATION_ARCHIVE_CONVERSION_STRING = "archive data conversion";
    private static final String DICTATION_ARCHIVE_CREATION_STRING = "archive data creation";
    private static final String DICTATION_ARCHIVE_UPLOAD_STRING = "archive data upload";

    /**
     * Lock shared by queue submission, error-map updates, the store scan in updateTransferQueues,
     * error restores and the pending-item snapshot, so none of these interleave.
     */
    private final Object mQueuesSynchronizingToken = new Object();

    /**
     * One executor per stage; tasks are submitted named by their unique id, and getPendingItems
     * reads those names back through getCommands.
     */
    private final NamedBoundedExecutor mAudioConversionQueue;
    private final NamedBoundedExecutor mAudioUploadQueue;
    private final NamedBoundedExecutor mSigningQueue;

    private final NamedBoundedExecutor mDraftUploadQueue;
    private final NamedBoundedExecutor mDictationArchiveDataConversionQueue;
    final NamedBoundedExecutor mDictationArchiveCreationQueue;
    final NamedBoundedExecutor mDictationArchiveUploadQueue;

    /**
     * Each error map holds unique id to failure reason for its stage's non-fatal cancellations;
     * addToQueue removes the entry when the item is queued again.
     */
    private final Map mAudioConversionErrorMap;

    private final Map mAudioUploadErrorMap;
    private final Map mReportUploadErrorMap;
    private final Map mDraftUploadErrorMap;

    final Map mDictationArchiveUploadErrorMap;
    final Map mDictationArchiveCreationErrorMap;
    private final Map mDictationArchiveConversionErrorMap;

    private final WorklistDataService mWorklistDataService;
    /**
     * These factories rebuild stage runnables only when items are restored from the stores or from
     * the error maps.
     */
    private final TransferRunnableFactory mAudioConversionRunnableFactory = new AudioConversionRunnableFactory(this);
    private final TransferRunnableFactory mAudioUploadRunnableFactory = new AudioUploadRunnableFactory(this);
    private final TransferRunnableFactory mReportUploadRunnableFactory = new ReportUploadRunnableFactory(this);
    private final TransferRunnableFactory mDraftUploadRunnableFactory = new DraftUploadRunnableFactory(this);
    private final TransferRunnableFactory mDictationArchiveConversionRunnableFactory = new DictationArchiveConversionRunnableFactory(
            this);
    private final TransferRunnableFactory mDictationArchiveCreationRunnableFactory = new DictationArchiveCreationRunnableFactory(
            this);
    private final TransferRunnableFactory mDictationArchiveUploadRunnableFactory = new DictationArchiveUploadRunnableFactory(
            this);

    private final WorklistAuditSender mAuditSender;
    final AbstractSoundStoreManager mStoreManager;
    /**
     * Never null: setTransferListener replaces null with the no-op proxy.
     */
    private TransferListener mTransferListener = createNullTransferListener();

    /**
     * Volatile because addToQueue reads it outside the queue lock.
     */
    private volatile boolean mShutdown;

    protected AbstractTransferManager(WorklistDataService dataService, WorklistAuditSender auditSender,
            AbstractSoundStoreManager storeManager) {
        // The manager begins shut down, so updateTransferQueues and cleanStores may run before
        // start.
        mShutdown = true;
        mWorklistDataService = Preconditions.checkNotNull(dataService);
        mAuditSender = Preconditions.checkNotNull(auditSender);
        mStoreManager = Preconditions.checkNotNull(storeManager);

        mAudioConversionQueue = new NamedBoundedExecutor();
        mAudioUploadQueue = new NamedBoundedExecutor();
        mSigningQueue = new NamedBoundedExecutor();
        mDraftUploadQueue = new NamedBoundedExecutor();
        mDictationArchiveDataConversionQueue = new NamedBoundedExecutor();
        mDictationArchiveCreationQueue = new NamedBoundedExecutor();
        mDictationArchiveUploadQueue = new NamedBoundedExecutor();

        mAudioConversionErrorMap = Maps.newConcurrentMap();
        mAudioUploadErrorMap = Maps.newConcurrentMap();
        mReportUploadErrorMap = Maps.newConcurrentMap();
        mDraftUploadErrorMap = Maps.newConcurrentMap();
        mDictationArchiveUploadErrorMap = Maps.newConcurrentMap();
        mDictationArchiveCreationErrorMap = Maps.newConcurrentMap();
        mDictationArchiveConversionErrorMap = Maps.newConcurrentMap();
    }

    protected final WorklistDataService getWorklistDataService() {
        return mWorklistDataService;
    }

    /**
     * Stores the dictation through a provider that passes a null AudioBytes to the store manager,
     * then sends it down the legacy audio conversion path.
     */
    @Override
    public final void finishDictation(UniversalWorkflowItemId workflowItemId, boolean isAddendum, boolean isLinked)
            throws IOException, OutOfSpaceException, FileAccessException {
        checkBatchInvarients(workflowItemId, isLinked);
        SoundStorerProvider<TransferMetaData> provider = createSoundStoreProvider((AudioBytes) null);
        doSend(workflowItemId, provider, isAddendum, isLinked);
    }

    /**
     * Legacy path, used when WorkflowServices6 is unavailable: audio goes through conversion and
     * upload instead of becoming a dictation archive.
     */
    private final void sendLegacy(UniversalWorkflowItemId workflowItemId, AudioBytes rawAudioBytes, boolean isAddendum,
            boolean isLinked) throws IOException, OutOfSpaceException, FileAccessException {
        checkBatchInvarients(workflowItemId, isLinked);
        doSend(workflowItemId, createSoundStoreProvider(rawAudioBytes), isAddendum, isLinked);
    }

    private final void sendLegacy(UniversalWorkflowItemId workflowItemId, File audioFile, boolean isAddendum,
            boolean isLinked) throws IOException, OutOfSpaceException, FileAccessException {
        checkBatchInvarients(workflowItemId, isLinked);
        doSend(workflowItemId, createSoundStoreProvider(audioFile), isAddendum, isLinked);
    }

    /**
     * Needs audio, report content or both. With WorkflowServices6 the item becomes a dictation
     * archive, starting at conversion when audio is present and at upload otherwise. Without it
     * only audio may be sent. For example, content with or without audio and no WorkflowServices6
     * fails the second check with the services message.
     */
    @Override
    public void sendReportWithAudioFile(UniversalWorkflowItemId workflowItemId, Optional<File> audioFile,
            Optional<ReportContent> content, boolean isAddendum, boolean isLinked) throws IOException,
            OutOfSpaceException, FileAccessException {
        checkBatchInvarients(workflowItemId, isLinked);
        Preconditions.checkArgument(audioFile.isPresent() || content.isPresent());

        // The provider decides what is stored: the audio file for an archive, or a report-only zip
        // with no audio.
        if (supportsReportAndAudio()) {
            SoundStorerProvider<DictationArchiveMetadata> provider = audioFile.isPresent()
                    ? createDictationArchiveDataStoreProvider(audioFile.get())
                    : createDictationArchiveDataStoreProvider();
            doSend(workflowItemId, provider, content, isAddendum, isLinked, audioFile.isPresent());
        } else {
            // When this check passes, content is absent, so the first check guarantees audioFile
            // is present and audioFile.get() below succeeds.
            Preconditions.checkArgument(!content.isPresent(), WORKFLOW_SERVICES_6_UNAVAILABLE);
            sendLegacy(workflowItemId, audioFile.get(), isAddendum, isLinked);
        }
    }

    @Override
    public void sendReportWithAudioBytes(UniversalWorkflowItemId workflowItemId, AudioBytes audioBytes,
            boolean isAddendum, boolean isLinked) throws IOException, OutOfSpaceException, FileAccessException {
        Preconditions.checkNotNull(audioBytes);
        checkBatchInvarients(workflowItemId, isLinked);
        if (supportsReportAndAudio()) {
            doSend(workflowItemId, createDictationArchiveDataStoreProvider(audioBytes), Optional.<ReportContent>absent(), isAddendum, isLinked, true);
        } else {
            sendLegacy(workflowItemId, audioBytes, isAddendum, isLinked);
        }
    }

    /**
     * Needs non-blank report text. With batch support one signed report covers the leading order
     * and its linked orders. Otherwise a separate signed report is stored and queued for each
     * order, each marked unlinked.
     */
    @Override
    public final void sign(UniversalWorkflowItemId workflowItemId, ReportContent reportContent, boolean isAddendum,
            String signature, boolean isLinked) throws IOException, OutOfSpaceException, FileAccessException {
        checkBatchInvarients(workflowItemId, isLinked);
        Preconditions.checkArgument(!StringCheck.isStringBlank(reportContent.getReportText()),
                "You must provided a report text to sign. No report text was provided for " + workflowItemId);

        DebugUtilities.printTrace("Storing signed report " + workflowItemId + " to disk...");
        if (supportsBatchSending()) {
            storeSignedReport(new LinkedOrders(extractLeadingItemId(workflowItemId),
                    WorklistOrderUtils.extractLinkedWorkflowItemIds(workflowItemId)), isAddendum, reportContent,
                    signature, isLinked);
        } else {
            List<WorkflowItemId> allWorkflowItems = WorklistOrderUtils
                    .extractAllWorkflowItemIdsAsList(workflowItemId);
            for (WorkflowItemId eachItem : allWorkflowItems) {
                storeSignedReport(new LinkedOrders(eachItem), isAddendum, reportContent, signature, false);
            }
        }
    }

    /**
     * Throws only when batch sending is unsupported, the id carries more than one linked accession
     * number and linking is requested. For example, three linked accessions with isLinked false
     * pass, and the legacy paths then store them one order at a time.
     */
    private void checkBatchInvarients(UniversalWorkflowItemId workflowItemId, boolean isLinked) {
        if (!supportsBatchSending() && workflowItemId.getLinkedAcccessionNumbers().size() > 1 && isLinked) {
            throw new IllegalStateException("Dictation system wants to link and "
                    + "WorklistServices doens't support it but we've got linked orders.");
        }
    }

    @Override
    public void saveDraft(UniversalWorkflowItemId workflowItemId, boolean isAddendum, Supplier<WorklistDraftData> draft,
            boolean isLinked) throws IOException, OutOfSpaceException, FileAccessException {
        checkBatchInvarients(workflowItemId, isLinked);
        doSaveDraft(workflowItemId, isAddendum, draft, isLinked);
    }

    /**
     * Scans every store for items still on disk and queues each one again, returning how many were
     * handed to a queue. The method must be called while shut down, and it starts the manager as
     * part of the restore.
     */
    @Override
    public final int updateTransferQueues() throws IOException {
        synchronized (mQueuesSynchronizingToken) {
            assertShutdown();

            List audioConversionItems = getAudioConversionItems();
            // The other stages' item lists come straight from their stores; the audio conversion
            // list comes from the subclass.
            List uploadItems = mStoreManager.getMp3SoundStore().getItems();
            List signingItems = mStoreManager.getSigningStore().getItems();
            List draftItems = mStoreManager.getDraftStore().getItems();
            List dictationArchiveItems = mStoreManager.getDictationArchiveStore().getItems();
            List dictationMp3ArchiveItems = mStoreManager.getMp3DictationArchiveStore().getItems();
            List dictationWavArchiveItems = mStoreManager.getWavDictationArchiveStore().getItems();

            // Must come before restoreItems: restored items are submitted with ignoreShutdown
            // false and would be refused with an error signal while shut down.
            start();

            return restoreItems(extractUniqueIds(audioConversionItems), extractUniqueIds(uploadItems),
                    extractUniqueIds(signingItems), extractUniqueIds(draftItems), extractUniqueIds(dictationArchiveItems),
                    extractUniqueIds(dictationMp3ArchiveItems), extractUniqueIds(dictationWavArchiveItems));
        }
    }

    /**
     * Requeues every item whose last run ended in a non-fatal cancellation, reloading its metadata
     * from its store. The key sets are copied first because addToQueue removes each requeued id
     * from these same maps. The shutdown state is left unchanged, so while shut down each item is
     * refused and signalled as an error again, and it stays in its map.
     */
    @Override
    public final int restoreErrorItems() {
        synchronized (mQueuesSynchronizingToken) {
            Set transferIds = Sets.newHashSet(mAudioConversionErrorMap.keySet());
            Set uploadIds = Sets.newHashSet(mAudioUploadErrorMap.keySet());
            Set signingIds = Sets.newHashSet(mReportUploadErrorMap.keySet());
            Set draftSaveIds = Sets.newHashSet(mDraftUploadErrorMap.keySet());
            Set uploadDictationArchiveDataIds = Sets.newHashSet(mDictationArchiveUploadErrorMap.keySet());
            Set creationDictationArchiveDataIds = Sets.newHashSet(mDictationArchiveCreationErrorMap.keySet());
            Set conversionDictationArchiveDataIds = Sets.newHashSet(mDictationArchiveConversionErrorMap.keySet());

            return restoreItems(transferIds, uploadIds, signingIds, draftSaveIds, uploadDictationArchiveDataIds,
                    creationDictationArchiveDataIds, conversionDictationArchiveDataIds);
        }
    }

    @Override
    public final void cleanStores() throws IOException {
        synchronized (mQueuesSynchronizingToken) {
            assertShutdown();
            mStoreManager.cleanUp();
        }
    }

    @Override
    public final boolean supportsBatchSending() {
        return getWorkflowServices5() != null;
    }

    /**
     * WorkflowServices6 decides between the dictation-archive path and the legacy audio path.
     */
    private boolean supportsReportAndAudio() {
        return mWorklistDataService.getWorkflowServices6() != null;
    }

    final WorklistAuditSender getAuditSender() {
        return mAuditSender;
    }

    /**
     * When conversion finishes, the item goes to the audio upload queue with the shutdown check
     * bypassed, so a shutdown in progress can still drain it.
     */
    protected TransferProcessListener createAudioConversionListener() {
        return new BaseConversionListener<TransferMetaData>(this, mAudioConversionErrorMap) {
            @Override
            public void taskCompleted(String uniqueId, TransferMetaData metaData) {
                addToAudioUploadQueueIgnoreShutdown(uniqueId, metaData,
                        createAudioUploadRunnable(uniqueId, metaData));
            }
        };
    }

    /**
     * When archive conversion finishes, the item goes to the archive creation queue.
     */
    protected TransferProcessListener createDictationArchiveConversionListener() {
        return new BaseConversionListener<DictationArchiveMetadata>(this, mDictationArchiveConversionErrorMap) {
            @Override
            public void taskCompleted(String uniqueId, DictationArchiveMetadata metaData) {
                addToQueue(mDictationArchiveCreationQueue, mDictationArchiveCreationErrorMap, uniqueId, metaData
                        .getBasicMetaData().getAllWorkflowItemIds(),
                        createDictationArchiveCreationRunnable(uniqueId, metaData), true);
            }
        };
    }

    /**
     * When archive creation finishes, the item goes to the archive upload queue, the last archive
     * stage.
     */
    protected TransferProcessListener createDictationArchiveCreationListener() {
        return new BaseConversionListener<DictationArchiveMetadata>(this, mDictationArchiveCreationErrorMap) {
            @Override
            public void taskCompleted(String uniqueId, DictationArchiveMetadata metaData) {
                addToQueue(mDictationArchiveUploadQueue, mDictationArchiveUploadErrorMap, uniqueId, metaData
                        .getBasicMetaData().getAllWorkflowItemIds(),
                        createDictationArchiveUploadRunnable(uniqueId, metaData), true);
            }
        };
    }

    /**
     * For each upload listener, the start signal is posted with invokeLater and does not block the
     * task, while the completion signal waits for the event thread before the task continues.
     */
    final TransferProcessListener createAudioUploadListener() {
        return new BaseTaskListener<TransferMetaData>(this, mAudioUploadErrorMap) {

            @Override
            public void taskStarted(String uniqueId, List<WorkflowItemId> workflowItemIds) {
                signalAudioUploadStarted(workflowItemIds);
            }

            @Override
            public void taskCompleted(String uniqueId, TransferMetaData metaData) {
                signalAudioUploadCompleted(metaData.getBasicMetaData().getAllWorkflowItemIds());
            }
        };
    }

    private TransferProcessListener createReportUploadListener() {
        return new BaseTaskListener<ReportMetaData>(this, mReportUploadErrorMap) {

            @Override
            public void taskStarted(String uniqueId, List<WorkflowItemId> workflowItemIds) {
                signalReportUploadStarted(workflowItemIds);
            }

            @Override
            public void taskCompleted(String uniqueId, ReportMetaData metaData) {
                signalReportUploadCompleted(metaData.getBasicMetaData().getAllWorkflowItemIds());
            }
        };
    }

    protected TransferProcessListener createDraftUploadListener() {
        return new BaseTaskListener<DraftMetaData>(this, mDraftUploadErrorMap) {

            @Override
            public void taskStarted(String uniqueId, List<WorkflowItemId> workflowItemIds) {
                signalDraftUploadStarted(workflowItemIds);
            }

            @Override
            public void taskCompleted(String uniqueId, DraftMetaData metaData) {
                signalDraftUploadCompleted(metaData.getBasicMetaData().getAllWorkflowItemIds());
            }
        };
    }

    final TransferProcessListener createDictationArchiveDataUploadListener() {
        return new BaseTaskListener<DictationArchiveMetadata>(this, mDictationArchiveUploadErrorMap) {

            @Override
            public void taskStarted(String uniqueId, List<WorkflowItemId> workflowItemIds) {
                signalDictationArchiveUploadStarted(workflowItemIds);
            }

            @Override
            public void taskCompleted(String uniqueId, DictationArchiveMetadata metaData) {
                signalDictationArchiveUploadCompleted(metaData.getBasicMetaData().getAllWorkflowItemIds());
            }
        };
    }

    /**
     * Both draft signals block until the listener has run on the event thread.
     */
    final void signalDraftUploadStarted(final List workflowItemIds) {
        invokeAndWait(workflowItemIds, new Runnable() {
            @Override
            public void run() {
                getTransferListener().saveDraftSaveStarted(workflowItemIds);
            }
        });
    }

    final void signalDraftUploadCompleted(final List workflowItemIds) {
        invokeAndWait(workflowItemIds, new Runnable() {
            @Override
            public void run() {
                getTransferListener().saveDraftSaveCompleted(workflowItemIds);
            }
        });
    }

    /**
     * Report upload has no subclass hook: the runnable is always a ReportUploadRunnable built from
     * the data service's services, the current username and the signing store.
     */
    final Runnable createReportUploadRunnable(String uniqueId, ReportMetaData metaData) {
        return createReportUploader(uniqueId, metaData, createReportUploadListener());
    }

    private Runnable createReportUploader(String uniqueId, ReportMetaData metaData, TransferProcessListener listener) {
        // WorkflowServices5 is passed as it is, and it is null when batch sending is unsupported.
        return new ReportUploadRunnable(getWorklistDataService().getWorkflowServices4(), getWorkflowServices5(),
                getWorklistDataService().getReportConversionService(), metaData, mAuditSender,
                getWorklistDataService().getNotifier(), listener, uniqueId,
                getWorklistDataService().getUser().getUsername(), mStoreManager.getSigningStore());
    }

    /**
     * Builds transfer metadata stamped with the current user's names, username and RIS id, the
     * present time and the PACS identifier; the first argument is a new empty map.
     */
    private TransferMetaData createTransferData(LinkedOrders orders, boolean isAddendum, boolean isLinked) {
        WorklistPersonName user = new WorklistPersonName(getWorklistDataService().getUser().getFirstName(),
                getWorklistDataService().getUser().getLastName());
        return new TransferMetaData(Maps.newHashMap(), orders, getWorklistDataService().getUser().getUsername(),
                user, getWorklistDataService().getUser().getRisId(), isAddendum, new Date(),
                getWorklistDataService().getPacsIdentifier(), isLinked);
    }

    /**
     * Wraps fresh transfer metadata with the dictation type name and the report content, which is
     * null for items sent without a report.
     */
    private DictationArchiveMetadata createDictationArchiveMetadata(ReportContent reportContent, String dictationType,
            LinkedOrders orders, boolean isAddendum, boolean isLinked) {
        return new DictationArchiveMetadata(createTransferData(orders, isAddendum, isLinked), dictationType,
                reportContent);
    }

    /**
     * Stage runnables supplied by subclasses; restoreItems also reaches each one through the
     * matching factory.
     */
    abstract Runnable createAudioConversionRunnable(String uniqueId, TransferMetaData metaData);

    abstract Runnable createAudioUploadRunnable(String uniqueId, TransferMetaData metaData);

    abstract Runnable createDraftUploadRunnable(String uniqueId, DraftMetaData metaData);

    abstract Runnable createDictationArchiveConversionRunnable(String uniqueId, DictationArchiveMetadata metadata);

    abstract Runnable createDictationArchiveCreationRunnable(String uniqueId, DictationArchiveMetadata metadata);

    abstract Runnable createDictationArchiveUploadRunnable(String uniqueId, DictationArchiveMetadata metadata);

    private void addToAudioConversionQueue(String uniqueId, List<WorkflowItemId> workflowItemIds,
            Runnable conversionRunnable) {
        addToQueue(mAudioConversionQueue, mAudioConversionErrorMap, uniqueId, workflowItemIds, conversionRunnable,
                true);
    }

    /**
     * Always ignores shutdown, because it runs when conversion finishes and the item already in
     * the pipeline must still reach upload.
     */
    final void addToAudioUploadQueueIgnoreShutdown(String uniqueId, TransferMetaData metaData, Runnable uploadRunnable) {
        addToQueue(mAudioUploadQueue, mAudioUploadErrorMap, uniqueId, metaData.getBasicMetaData()
                .getAllWorkflowItemIds(), uploadRunnable, true);
    }

    private void addToSigningQueue(String uniqueId, ReportMetaData metaData) {
        addToQueue(mSigningQueue, mReportUploadErrorMap, uniqueId, metaData.getBasicMetaData().getAllWorkflowItemIds(),
                createReportUploadRunnable(uniqueId, metaData), true);
    }

    // When ignoreShutdown is false, items are refused while the transfer manager is shut down.
    final void addToQueue(NamedBoundedExecutor transferQueue, Map errorMap, String uniqueId,
            List<WorkflowItemId> workflowItemIds, Runnable transferRunnable, boolean ignoreShutdown) {
        if (!ignoreShutdown && mShutdown) {
            String errorMessage = "The transfer manager is shutdown. The item " + uniqueId
                    + " will not be added to the transfer queue. "
                    + "The item will added back in the queue when the dictation system is restarted.";
            DebugUtilities.printError(errorMessage);

            // A refused item is not put in errorMap, so restoreErrorItems does not retry it.
            signalTransferError(workflowItemIds, errorMessage);
        } else {
            // Clearing the error entry and submitting happen under one lock, so restoreErrorItems
            // and getPendingItems never see the id removed from the error map but not yet queued.
            synchronized (mQueuesSynchronizingToken) {
                errorMap.remove(uniqueId);
                transferQueue.execute(uniqueId, transferRunnable);
            }
        }
    }

    /**
     * Fatal cancellations are only signalled. Non-fatal ones first record the reason under
     * uniqueId so restoreErrorItems can retry them.
     */
    final void uploadCancelled(String uniqueId, List<WorkflowItemId> workflowItemIds, String cancelReason, Map errorMap, boolean isFatal) {
        if (isFatal) {
            signalFatalTransferError(workflowItemIds, cancelReason);
        } else {
            synchronized (mQueuesSynchronizingToken) {
                errorMap.put(uniqueId, cancelReason);
            }
            signalTransferError(workflowItemIds, cancelReason);
        }
    }

    @VisibleForTesting
    final AbstractSoundStoreManager getStoreManager() {
        return mStoreManager;
    }

    final WorkflowServices1 getWorkflowServices1() {
        return getWorklistDataService().getWorkflowServices();
    }

    final WorkflowServices5 getWorkflowServices5() {
        return getWorklistDataService().getWorkflowServices5();
    }

    /**
     * Passes only while the manager is shut down; the name refers to checking that state.
     */
    private void assertShutdown() {
        Preconditions.checkState(mShutdown, "This method cannot be called if the TransferManager has been started.");
    }

    /**
     * Start signals are posted asynchronously, so the worker does not wait for the event thread.
     */
    final void signalAudioUploadStarted(final List workflowItemIds) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                getTransferListener().audioUploadStarted(workflowItemIds);
            }
        });
    }

    final void signalReportUploadStarted(final List workflowItemIds) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                getTransferListener().reportUploadStarted(workflowItemIds);
            }
        });
    }

    final void signalAudioUploadCompleted(final List workflowItemIds) {
        invokeAndWait(workflowItemIds, new Runnable() {
            @Override
            public void run() {
                getTransferListener().audioUploadCompleted(workflowItemIds);
            }
        });
    }

    final void signalReportUploadCompleted(final List workflowItemIds) {
        invokeAndWait(workflowItemIds, new Runnable() {
            @Override
            public void run() {
                getTransferListener().reportUploadCompleted(workflowItemIds);
            }
        });
    }

    final void signalDictationArchiveUploadStarted(final List workflowItemIds) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                getTransferListener().dictationArchiveDataUploadStarted(workflowItemIds);
            }
        });
    }

    final void signalDictationArchiveUploadCompleted(final List workflowItemIds) {
        invokeAndWait(workflowItemIds, new Runnable() {
            @Override
            public void run() {
                getTransferListener().dictationArchiveDataUploadCompleted(workflowItemIds);
            }
        });
    }

    /**
     * Runs the listener call on the Swing event thread and waits for it. Any exception, including
     * an interrupt or a listener failure, is only logged with the affected ids.
     */
    static void invokeAndWait(List workflowItemIds, Runnable runnable) {
        try {
            SwingUtilities.invokeAndWait(runnable);
        } catch (Exception e) {
            DebugUtilities.printException("Unexpected error occured for " + workflowItemIds, e);
        }
    }

    /**
     * Error signals go through TransferListenerCall, which also waits for the listener to run on
     * the event queue.
     */
    private void signalTransferError(List workflowItemIds, final String errorReason) {
        TransferListenerCall listenerCall = new TransferListenerCall(this) {
            @Override
            void callListenerSpi(TransferListener listener, List<WorkflowItemId> workflowItemIds) {
                listener.error(workflowItemIds, errorReason);
            }
        };
        signalTransferListener(workflowItemIds, listenerCall);
    }

    private void signalFatalTransferError(List workflowItemIds, final String errorReason) {
        TransferListenerCall listenerCall = new TransferListenerCall(this) {
            @Override
            void callListenerSpi(TransferListener listener, List<WorkflowItemId> workflowItemIds) {
                listener.fatalError(workflowItemIds, errorReason);
            }
        };
        signalTransferListener(workflowItemIds, listenerCall);
    }

    final void signalEnsureDictationStateExists(List workflowItemIds, final boolean isAddendum, final boolean isLinked,
            final boolean isDraft) {
        TransferListenerCall listenerCall = new TransferListenerCall(this) {
            @Override
            void callListenerSpi(TransferListener listener, List<WorkflowItemId> workflowItemIds) {
                listener.ensureDictationStateExists(workflowItemIds, isAddendum, isLinked, isDraft);
            }
        };
        signalTransferListener(workflowItemIds, listenerCall);
    }

    final void signalConversionStarted(List workflowItemIds) {
        TransferListenerCall listenerCall = new TransferListenerCall(this) {
            @Override
            void callListenerSpi(TransferListener listener, List<WorkflowItemId> workflowItemIds) {
                listener.conversionStarted(workflowItemIds);
            }
        };
        signalTransferListener(workflowItemIds, listenerCall);
    }

    private void signalTransferListener(List workflowItemIds, TransferListenerCall listenerCall) {
        listenerCall.call(getTransferListener(), workflowItemIds);
    }

    /**
     * Synchronized on this, a different lock from the queue token, so swapping listeners does not
     * contend with queue work.
     */
    final synchronized TransferListener getTransferListener() {
        return mTransferListener;
    }

    @Override
    public final synchronized void setTransferListener(TransferListener listener) {
        // A null listener resets to the no-op proxy, so no signal call needs a null check.
        mTransferListener = listener != null ? listener : createNullTransferListener();
    }

    @Override
    public final Map getPendingItems() {
        Map returnMap = Maps.newHashMap();

        synchronized (mQueuesSynchronizingToken) {
            getPendingItemsInQueue(CONVERSION_STRING, mAudioConversionQueue, returnMap);
            getPendingItemsInQueue(UPLOAD_STRING, mAudioUploadQueue, returnMap);
            getPendingItemsInQueue(SIGNING_STRING, mSigningQueue, returnMap);
            getPendingItemsInQueue(DRAFT_UPLOAD_STRING, mDraftUploadQueue, returnMap);
            getPendingItemsInQueue(DICTATION_ARCHIVE_CONVERSION_STRING, mDictationArchiveDataConversionQueue,
                    returnMap);
            getPendingItemsInQueue(DICTATION_ARCHIVE_CREATION_STRING, mDictationArchiveCreationQueue, returnMap);
            getPendingItemsInQueue(DICTATION_ARCHIVE_UPLOAD_STRING, mDictationArchiveUploadQueue, returnMap);
        }
        return returnMap;
    }

    private static void getPendingItemsInQueue(String queueName, NamedBoundedExecutor queue, Map returnMap) {
        Set<String> commands = queue.getCommands();
        // The keys are the names under which addToQueue submitted the tasks, that is, unique ids.
        for (String eachCommand : commands) {
            final String errorMessage = "Item " + eachCommand + " is in the " + queueName + " queue";
            returnMap.put(eachCommand, errorMessage);
        }
    }

    @Override
    public final void start() {
        mShutdown = false;
    }

    /**
     * Sets the flag first so restored items are refused, then waits for the queues to drain. Items
     * already in flight keep moving because stage hand-offs ignore shutdown.
     */
    @Override
    public final void shutdown(int shutdownTimeoutInMilliseconds) throws TimeoutException {
        mShutdown = true;
        waitForPendingItems(shutdownTimeoutInMilliseconds);
    }

    /**
     * Polls every 10 ms and counts only sleep time toward the limit. With a 25 ms limit it checks
     * at 0, 10 and 20 ms and then does a final check; a limit of 0 or less skips the loop and does
     * only the final check. An interrupt ends the polling early.
     */
    @VisibleForTesting
    final void waitForPendingItems(int shutdownTimeoutInMilliseconds) throws TimeoutException {
        int timeToWait = 0;
        Map pendingItems = Maps.newHashMap();
        while (timeToWait < shutdownTimeoutInMilliseconds) {
            pendingItems = getPendingItems();

            if (pendingItems.isEmpty()) {
                break;
            }
            try {
                Thread.sleep(10);
                timeToWait += 10;
            } catch (InterruptedException e) {
                DebugUtilities.printException("Check for unsent audio file interrupted. Stopping the check.", e);
                break;
            }
        }

        // Reads the queues again, so an item that finished during the last sleep does not cause a
        // timeout.
        if (!getPendingItems().isEmpty()) {
            DebugUtilities.printError("There are unsent audio files after the attempt to wait for upload: "
                    + pendingItems);
            throw new TimeoutException("Unable to shutdown the transfer manager in " + shutdownTimeoutInMilliseconds
                    + " milliseconds");
        }
    }

    /**
     * With batch support, one stored item covers the leading order plus its linked orders.
     * Otherwise the same provider stores the audio once per order, each copy marked unlinked and
     * queued for conversion under its own unique id.
     */
    private void doSend(UniversalWorkflowItemId workflowItemId, SoundStorerProvider<TransferMetaData> audioBytesProvider,
            boolean isAddendum, boolean isLinked) throws IOException, OutOfSpaceException, FileAccessException {
        String itemType = isAddendum ? "addendum" : "dictation";
        if (supportsBatchSending()) {
            DebugUtilities.printTrace("(Batch) Storing " + itemType + " " + workflowItemId + " to disk...");
            LinkedOrders orders = new LinkedOrders(extractLeadingItemId(workflowItemId),
                    WorklistOrderUtils.extractLinkedWorkflowItemIds(workflowItemId));
            storeDictation(orders, audioBytesProvider, isAddendum, isLinked);
        } else {
            DebugUtilities.printTrace("(Individual item) Storing " + itemType + " " + workflowItemId + " to disk...");
            List<WorkflowItemId> allWorkflowItems = WorklistOrderUtils
                    .extractAllWorkflowItemIdsAsList(workflowItemId);
            for (WorkflowItemId eachItem : allWorkflowItems) {
                storeDictation(new LinkedOrders(eachItem), audioBytesProvider, isAddendum, false);
            }
        }
    }

    /**
     * The archive path always bundles the leading and linked orders into one item, whether or not
     * batch sending is supported.
     */
    private void doSend(UniversalWorkflowItemId workflowItemId, SoundStorerProvider<DictationArchiveMetadata> audioBytesProvider,
            Optional<ReportContent> reportContent, boolean isAddendum, boolean isLinked, boolean hasAudio) throws IOException,
            OutOfSpaceException, FileAccessException {
        String itemType = isAddendum ? "addendum" : "dictation";
        DebugUtilities.printTrace("Storing " + itemType + " " + workflowItemId + " to disk...[" + reportContent + "]");
        LinkedOrders orders = new LinkedOrders(extractLeadingItemId(workflowItemId),
                WorklistOrderUtils.extractLinkedWorkflowItemIds(workflowItemId));
        doSendDictationArchive(orders, audioBytesProvider, reportContent, isAddendum, isLinked, hasAudio);
    }

    private void doSendDictationArchive(LinkedOrders orders, SoundStorerProvider<DictationArchiveMetadata> archiveProvider,
            Optional<ReportContent> reportContent, boolean isAddendum, boolean isLinked, boolean hasAudio) throws IOException,
            OutOfSpaceException, FileAccessException {
        DictationArchiveMetadata metaData = createDictationArchiveMetadata(reportContent.orNull(),
                DictationType.SYROBEX_DICTATION_ZIP.getName(), orders, isAddendum, isLinked);
        // The provider writes the payload and metadata and returns the unique id that names the
        // item in both its queue and its store.
        String uniqueId = archiveProvider.store(metaData);

        Runnable runnable;
        NamedBoundedExecutor queue;
        Map errorMap;
        // With audio the item starts at conversion; a report-only item is already a stored
        // archive, so it skips straight to upload.
        if (hasAudio) {
            runnable = createDictationArchiveConversionRunnable(uniqueId, metaData);
            queue = mDictationArchiveDataConversionQueue;
            errorMap = mDictationArchiveConversionErrorMap;
        } else {
            runnable = createDictationArchiveUploadRunnable(uniqueId, metaData);
            queue = mDictationArchiveUploadQueue;
            errorMap = mDictationArchiveUploadErrorMap;
        }
        // Queued with ignoreShutdown true, so new sends are accepted even while the manager is
        // shut down.
        addToQueue(queue, errorMap, uniqueId, orders.getAllOrders(), runnable, true);
    }

    /**
     * Rebuilds the leading order from the universal id's own accession number and patient id; its
     * linked orders are taken separately from WorklistOrderUtils.
     */
    private static WorkflowItemId extractLeadingItemId(UniversalWorkflowItemId workflowItemId) {
        return new WorkflowItemId(workflowItemId.getAccessionNumber(), workflowItemId.getPatientId());
    }

    /**
     * The item is stored before its conversion task is queued, so it already exists on disk when
     * the task starts.
     */
    private void storeDictation(LinkedOrders orders, SoundStorerProvider<TransferMetaData> audioBytesProvider, boolean isAddendum,
            boolean isLinked) throws IOException, OutOfSpaceException, FileAccessException {

        TransferMetaData metaData = createTransferData(orders, isAddendum, isLinked);
        String uniqueId = audioBytesProvider.store(metaData);
        DebugUtilities.printTrace("Dictation audio for [" + orders + "] is stored to disk in preparation "
                + "for transfer. uniqueId=[" + uniqueId + "]");

        addToAudioConversionQueue(uniqueId, metaData.getBasicMetaData().getAllWorkflowItemIds(),
                createAudioConversionRunnable(uniqueId, metaData));
    }

    /**
     * Subclasses choose which store holds the items waiting for audio conversion.
     */
    abstract List getAudioConversionItems() throws IOException;

    /**
     * Each element must be a DiskStoreItem; duplicate ids collapse into one entry in the returned
     * set.
     */
    private static Set extractUniqueIds(List transferItems) {
        Set returnSet = Sets.newHashSet();
        for (Object transferItem : transferItems) {
            DiskStoreItem item = (DiskStoreItem) transferItem;
            returnSet.add(item.getUniqueIdentifier());
        }
        return returnSet;
    }

    /**
     * Loads the item's metadata from its store, rebuilds the stage runnable through the factory
     * and submits it with ignoreShutdown false. An IOException or ParseException from the load
     * reaches the caller.
     */
    private void addToQueue(NamedBoundedExecutor queue, Map errorMap, String uniqueId,
            TransferRunnableFactory runnableFactory, DataStore dataStore) throws IOException, ParseException {
        BasicMetaDataProvider provider = (BasicMetaDataProvider) dataStore.load(uniqueId);
        addToQueue(queue, errorMap, uniqueId, provider.getBasicMetaData().getAllWorkflowItemIds(),
                runnableFactory.create(uniqueId, provider), false);
    }

    /**
     * Returns how many ids were loaded and handed to addToQueue. An item that cannot be read is
     * logged and left in its store, and one whose metadata fails to parse is deleted. Neither case
     * stops the loop or adds to the count.
     */
    private int addToQueue(NamedBoundedExecutor queue, Map errorMap, Collection uniqueIds,
            TransferRunnableFactory runnableFactory, DataStore dataStore) {
        int itemsAdded = 0;
        for (Object obj : uniqueIds) {
            String uniqueId = (String) obj;
            try {
                addToQueue(queue, errorMap, uniqueId, runnableFactory, dataStore);
                ++itemsAdded;
            } catch (IOException e) {
                DebugUtilities.printException("Could not restore item with unique id: " + uniqueId, e);
            } catch (ParseException e) {
                DebugUtilities.printException("Item with unique id: " + uniqueId + " appears to be corrupt. "
                        + "Will delete it.", e);
                deleteItem(dataStore, uniqueId);
            }
        }
        return itemsAdded;
    }

    /**
     * A failed delete is only logged, and the corrupt item stays in the store.
     */
    private static void deleteItem(DataStore dataStore, String uniqueId) {
        try {
            dataStore.remove(uniqueId);
        } catch (IOException e) {
            DebugUtilities.printException("Could not delete item with unique id: " + uniqueId, e);
        }
    }

    /**
     * Each collection goes to a fixed stage. dictationArchiveItems restart at archive upload,
     * archiveMp3Items at archive creation and archiveWavItems at archive conversion, all loaded
     * from the dictation archive metadata store. Audio conversion and upload items load from the
     * transfer metadata store.
     */
    private int restoreItems(Collection transferItems, Collection uploadItems, Collection signingItems, Collection draftItems, Collection dictationArchiveItems, Collection archiveMp3Items, Collection archiveWavItems) {
        int restored = 0;
        restored += addToQueue(mAudioConversionQueue, mAudioConversionErrorMap, transferItems,
                mAudioConversionRunnableFactory, getStoreManager().getTransferMetadataStore());
        restored += addToQueue(mAudioUploadQueue, mAudioUploadErrorMap, uploadItems, mAudioUploadRunnableFactory,
                getStoreManager().getTransferMetadataStore());
        restored += addToQueue(mSigningQueue, mReportUploadErrorMap, signingItems, mReportUploadRunnableFactory,
                getStoreManager().getSigningStore());
        restored += addToQueue(mDraftUploadQueue, mDraftUploadErrorMap, draftItems, mDraftUploadRunnableFactory,
                getStoreManager().getDraftMetaDataStore());
        restored += addToQueue(mDictationArchiveUploadQueue, mDictationArchiveUploadErrorMap, dictationArchiveItems,
                mDictationArchiveUploadRunnableFactory, getStoreManager().getDictationArchiveMetaStore());
        restored += addToQueue(mDictationArchiveCreationQueue, mDictationArchiveCreationErrorMap, archiveMp3Items,
                mDictationArchiveCreationRunnableFactory, getStoreManager().getDictationArchiveMetaStore());
        restored += addToQueue(mDictationArchiveDataConversionQueue, mDictationArchiveConversionErrorMap, archiveWavItems,
                mDictationArchiveConversionRunnableFactory, getStoreManager().getDictationArchiveMetaStore());
        return restored;
    }

    /**
     * Stores the signed report and its signature, then queues a report upload on the signing
     * queue.
     */
    private void storeSignedReport(LinkedOrders orders, boolean isAddendum, ReportContent context, String signature,
            boolean isLinked) throws IOException {
        BasicMetaData basicMetaData = BasicMetaData.buildBasicMetaData(orders, isAddendum, new Date(), isLinked);
        ReportMetaData metaData = new ReportMetaData(basicMetaData, context, signature);
        String uniqueId = mStoreManager.storeSignedReport(metaData);
        DebugUtilities.printTrace(orders + " stored signed report to disk in preparation for transfer.");

        addToSigningQueue(uniqueId, metaData);
    }

    /**
     * Reads the draft once, stores its content with the metadata, then calls cleanup on the
     * supplier before queuing the upload. The queue gets the ids of all orders in the universal
     * id, while the stored metadata uses the converted leading order plus the linked orders.
     */
    private void doSaveDraft(UniversalWorkflowItemId workflowItemId, boolean isAddendum,
            Supplier<WorklistDraftData> draft, boolean isLinked) throws IOException, OutOfSpaceException, FileAccessException {
        WorklistDraftData draftData = draft.get();
        BasicMetaData basicMetaData = BasicMetaData.buildBasicMetaData(new LinkedOrders(WorklistOrderUtils
                .convert(workflowItemId), WorklistOrderUtils.extractLinkedWorkflowItemIds(workflowItemId)),
                isAddendum, new Date(), isLinked);
        DraftMetaData metaData = new DraftMetaData(basicMetaData, draftData.getContentType());
        String uniqueId = getStoreManager().storeDraft(metaData, draftData.getContent());
        draft.cleanup();
        DebugUtilities.printTrace("Draft item for (" + workflowItemId + ") is stored to disk in "
                + "preparation for transfer. ContentType=[" + metaData.getDraftContentType() + "]");

        addToQueue(mDraftUploadQueue, mDraftUploadErrorMap, uniqueId, WorklistOrderUtils
                .extractAllWorkflowItemIdsAsList(workflowItemId), createDraftUploadRunnable(uniqueId, metaData), true);
    }

    /**
     * Legacy providers bind the audio source, so doSend can store it once per order without
     * knowing its kind.
     */
    private SoundStorerProvider<TransferMetaData> createSoundStoreProvider(final AudioBytes rawAudioBytes) {
        return new SoundStorerProvider<TransferMetaData>() {
            @Override
            public String store(TransferMetaData input) throws IOException, OutOfSpaceException, FileAccessException {
                return mStoreManager.storeDictation(input, rawAudioBytes);
            }
        };
    }

    private SoundStorerProvider<TransferMetaData> createSoundStoreProvider(final File audioFile) {
        return new SoundStorerProvider<TransferMetaData>() {
            @Override
            public String store(TransferMetaData input) throws IOException, OutOfSpaceException, FileAccessException {
                return mStoreManager.storeDictation(input, audioFile);
            }
        };
    }

    private SoundStorerProvider<DictationArchiveMetadata> createDictationArchiveDataStoreProvider(final AudioBytes audioBytes) {
        return new SoundStorerProvider<DictationArchiveMetadata>() {
            @Override
            public String store(DictationArchiveMetadata archiveMetadata) throws IOException, OutOfSpaceException,
                    FileAccessException {
                return mStoreManager.storeDictation(archiveMetadata, audioBytes);
            }
        };
    }

    private SoundStorerProvider<DictationArchiveMetadata> createDictationArchiveDataStoreProvider(final File audioFile) {
        return new SoundStorerProvider<DictationArchiveMetadata>() {
            @Override
            public String store(DictationArchiveMetadata archiveMetadata) throws IOException, OutOfSpaceException,
                    FileAccessException {
                return mStoreManager.storeDictation(archiveMetadata, audioFile);
            }
        };
    }

    /**
     * Report-only provider: builds the archive zip with no audio and stores it as finished archive
     * data. DictationDataException is wrapped in IOException to fit the store signature.
     */
    private SoundStorerProvider<DictationArchiveMetadata> createDictationArchiveDataStoreProvider() {
        return new SoundStorerProvider<DictationArchiveMetadata>() {
            @Override
            public String store(DictationArchiveMetadata archiveMetadata) throws IOException, OutOfSpaceException,
                    FileAccessException {
                byte[] bytes;
                try {
                    bytes = createDictationArchiveZipBytes(archiveMetadata, Optional.<byte[]>absent(),
                            getWorklistDataService());

                    return mStoreManager.storeDictationArchiveData(archiveMetadata, bytes);
                } catch (DictationDataException e) {
                    throw new IOException(e);
                }
            }
        };
    }

    /**
     * Zips the metadata, the optional audio and the report taken from the metadata into one
     * dictation data archive. The parts come from the archivedata DictationDataUtils and the zip
     * from the datamodels one.
     */
    @VisibleForTesting
    byte[] createDictationArchiveZipBytes(DictationArchiveMetadata metadata, Optional<byte[]> audioBytes, WorklistDataService worklistDataService) throws DictationDataException {
        return com.syrobex.datamodels.worklistcommon.dictationdata.DictationDataUtils.createZipFileBytes(
                new DictationData(DictationDataUtils.createDictationMetadata(metadata, worklistDataService),
                        DictationDataUtils.createAudioData(audioBytes), DictationDataUtils.createReportData(metadata)));
    }

    /**
     * Dynamic proxy in which every TransferListener method does nothing and returns null; it is
     * used until a real listener is set.
     */
    private static TransferListener createNullTransferListener() {
        return (TransferListener) Proxy.newProxyInstance(TransferListener.class.getClassLoader(),
                new Class[]{TransferListener.class}, new InvocationHandler() {
            @Override
            public Object invoke(Object o, Method method, Object[] objects) {
                return null;
            }
        });
    }
}
