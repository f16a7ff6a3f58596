/*
 * Holds one reporting dictation for a worklist item after setup, switching between a live
 * dictation that records audio and an interactive dictation built on the same audio file. The
 * constructor checks its inputs, builds both dictations, picks a template from the draft or the
 * best match, and then either starts live or restores from the draft. After that,
 * mCurrentMultiModalDictation decides which dictation suspend, resume, getStreamerState and the
 * display-mode logic act on. The StreamerStateManager keeps one streamer state per item id, and
 * this class replaces it each time the current dictation changes. A failed draft request turns
 * suspend, discardAudio, flushing and the interactive switch into logged no-ops.
 */
package com.syrobex.rwl.integration.multimethodreporting.model;

import static DataStructures.CollectionUtilities.finalList;

import static com.google.common.base.Preconditions.checkNotNull;

import FileUtilities.FileOperations;

import GuiUtilities.Event.EventQueueUtilities;

import TimeUtilities.StopWatch;

import com.google.common.base.Optional;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklistcommon.dictationdata.ReportType;
import com.syrobex.lib.desktoputilities.audio.AudioBytes;
import com.syrobex.lib.desktoputilities.audio.AudioUtilities;
import com.syrobex.lib.desktoputilities.audio.NullStreamerState;
import com.syrobex.lib.desktoputilities.audio.StreamerState;
import com.syrobex.lib.desktoputilities.audio.StreamerStateManager;
import com.syrobex.lib.desktoputilities.audio.ui.WaveformBuffer;
import com.syrobex.lib.desktoputilities.audio.ui.WaveformBufferUtils;
import com.syrobex.lib.desktoputilities.field.cda.AttributeProvider;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.dictation.ReportContent;
import com.syrobex.rwl.integration.multimethodreporting.MultiModalReportLearner;
import com.syrobex.rwl.integration.multimethodreporting.external.MultiModalReportingDictionListener;
import com.syrobex.rwl.integration.multimethodreporting.external.gui.DisplayStrategy;
import com.syrobex.rwl.integration.multimethodreporting.external.gui.DisplayStrategy.DisplayMode;
import com.syrobex.rwl.integration.multimethodreporting.template.OrderInfoAttributeProvider;
import com.syrobex.rwl.integration.multimethodreporting.template.ReportTemplates;
import com.syrobex.rwl.multimethodreporting.DictationType;
import com.syrobex.rwl.multimethodreporting.MultiMethodConfirmation;
import com.syrobex.rwl.multimethodreporting.MultiMethodConfirmation.SaveCommand;
import com.syrobex.rwl.multimethodreporting.MultiMethodDictationException;
import com.syrobex.rwl.multimethodreporting.MultiMethodDictationTemplate;
import com.syrobex.rwl.multimethodreporting.MultiMethodDraftData;
import com.syrobex.rwl.multimethodreporting.OrderInfo;
import com.syrobex.rwl.multimethodreporting.template.DictationTemplateMatchingUtils;
import com.syrobex.rwl.multimethodreporting.template.ReportTemplateUtils;
import com.mmodal.cds.capture.ActionFactory;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Most methods call ensureEventDispatcherThread, so this object is meant to be used from the Swing
 * event thread; setOrderInfo and setFilteredTemplateIds skip that check and reach the listener
 * only through lazyUpdate, which runs on that thread.
 */
public class InitializedMultiModalReportingDictation implements MultiModalReportingDictation {

    private final UniversalWorkflowItemId mUniversalItemId;
    /**
     * Created first, because its audio file is what the interactive dictation is built on.
     */
    private final LiveDictation mLiveDictation;
    private final InteractiveDictation mInteractiveDictation;
    private final String mExternalId;
    private final StreamerStateManager mStreamerStateManager;
    /**
     * Fixed at construction; it decides the addendum and read-only checks and whether the display
     * strategy allows signing.
     */
    final DictationType mDictationType;
    final MultiModalReportingDictionListener mMultiModalListener;

    /**
     * Set only by skipLive. It makes isWorkingFromDraft false, so finalizeReportText skips
     * learning, and it selects the SKIP_LIVE display modes.
     */
    private boolean mInteractiveWithLiveBypassed = false;

    /**
     * Set from outside. While true, suspend, discardAudio, flushBytesToDisk and
     * startInteractiveInternal only log and return, and resume leaves the dictation alone.
     */
    private boolean mDraftRequestFailed = false;
    /**
     * Set by failed(); getDisplayStrategy checks it before anything else and then always returns
     * READONLY.
     */
    private boolean mFailed = false;

    private OrderInfo mOrderInfo;
    /**
     * Null until initializeMModalComponents runs at the end of the constructor. It starts as the
     * live dictation and changes only in startInteractiveInternal.
     */
    private MultiModalDictation mCurrentMultiModalDictation;
    /**
     * Changed only by setReportText; getReportTextForGui wraps whatever is stored here.
     */
    private String mReportText = "";
    private MultiMethodDictationTemplate mSelectedTemplate;
    /**
     * Stays null until getWaveformData creates an empty buffer or initializeFromDraft rebuilds one
     * from draft audio; discardAudio clears it only when it exists.
     */
    private WaveformBuffer mWaveformData = null;
    private String mInitialTemplateText;
    private List mFilteredTemplateIds;

    /**
     * Merges several lazyUpdate calls into one notification: the first queued runnable clears it
     * and calls dictationChanged, and the later ones see false and return.
     */
    boolean mNeedsUpdate;

    final boolean mDictationWithReportTextSupport;
    private MultiModalReportLearner mModalReportLearner;

    public InitializedMultiModalReportingDictation(UniversalWorkflowItemId universalItemId,
            LiveDictationFactory liveDictationFactory,
            InteractiveDictationFactory interactiveDictationFactory, String externalId,
            OrderInfo orderInfo, List filteredTemplateIds,
            StreamerStateManager streamerStateManager, DictationType dictationType, Optional draftData,
            Collection templates,
            MultiModalReportingDictionListener multiModalListener,
            boolean dictationWithReportTextSupport, MultiModalReportLearner modalReportLearner)
            throws MultiMethodDictationException {


        // The constructor starts the live dictation or restores a draft, so it has to run on the
        // event thread like the rest of the class.
        EventQueueUtilities.ensureEventDispatcherThread();
        mMultiModalListener = checkNotNull(multiModalListener);
        mUniversalItemId = checkNotNull(universalItemId);
        mStreamerStateManager = checkNotNull(streamerStateManager);
        mDictationType = checkNotNull(dictationType);
        mExternalId = checkNotNull(externalId);
        mOrderInfo = checkNotNull(orderInfo);
        checkNotNull(templates);
        mDictationWithReportTextSupport = dictationWithReportTextSupport;
        mModalReportLearner = checkNotNull(modalReportLearner);

        // The template provider reads this object's selection each time it is asked. The live
        // dictation therefore sees later setSelectedTemplate calls, even though no template has
        // been chosen yet at this point.
        mLiveDictation = liveDictationFactory.createLiveDictation(mUniversalItemId, mExternalId,
                createTemplateProvider());
        // Passing the live dictation's audio file lets both dictations work on the same recording.
        mInteractiveDictation = interactiveDictationFactory.createInteractiveDictation(mLiveDictation.getAudioFile(),
                mExternalId);
        // This also queues a lazyUpdate, so the listener gets one dictationChanged call after
        // construction.
        setFilteredTemplateIds(checkNotNull(filteredTemplateIds));

        // Registers a placeholder state so the item already has an entry when
        // initializeMModalComponents replaces it with the live dictation's state.
        streamerStateManager.add(universalItemId, new NullStreamerState());

        // Make sure we always have a selected template.
        mSelectedTemplate = ReportTemplates.LOCAL_EMPTY_TEMPLATE;
        Optional selectedTemplate = determineSelectedTemplate(mUniversalItemId, mDictationType,
                mFilteredTemplateIds, draftData, templates);

        if (selectedTemplate.isPresent()) {
            // mCurrentMultiModalDictation is still null here, so isInteractive is false and only
            // the field is set.
            setSelectedTemplate((MultiMethodDictationTemplate) selectedTemplate.get());
        }

        // Runs last, because restoring a draft may switch to interactive mode and needs the
        // template, listener and audio file already set up.
        initializeMModalComponents(draftData);
    }

    /**
     * When a draft exists it decides the template, even if it carries no template id. In that case
     * the result is absent and the local empty template stays selected. Best-match lookup runs
     * only when there is no draft.
     */
    private static Optional determineSelectedTemplate(UniversalWorkflowItemId universalItemId,
            DictationType dictationType, List filteredTemplateIds, Optional draftData, Collection templates) {
        if (draftData.isPresent()) {
            return getDraftTemplate((MultiMethodDraftData) draftData.get(), templates);
        }
        return DictationTemplateMatchingUtils.findBestTemplateMatch(universalItemId, dictationType, filteredTemplateIds,
                templates);
    }

    private static Optional getDraftTemplate(MultiMethodDraftData draftData, Collection templates) {
        if (!draftData.hasTemplateId()) {
            return Optional.absent();
        }

        return ReportTemplateUtils.getTemplateById(draftData.getTemplateIdentifier(), templates);
    }

    public boolean hasDraftRequestFailed() {
        return mDraftRequestFailed;
    }

    public void setDraftRequestFailed(boolean draftRequestFailed) {
        mDraftRequestFailed = draftRequestFailed;
    }

    /**
     * Passes on whether the live recording is silent, so the interactive dictation is initialized
     * with that audio state.
     */
    public void startInteractive(boolean isReceiver) throws MultiMethodDictationException {
        startInteractiveInternal(isReceiver, mLiveDictation.isAudioSilent());
    }

    /**
     * The listener first pushes the editor text into the current dictation. The streamer state is
     * parked whether or not the draft request failed; only the dictation's own suspend is skipped.
     */
    public void suspend() throws MultiMethodDictationException {
        EventQueueUtilities.ensureEventDispatcherThread();


        // Update the editor text in the case where no listener has updated the text earlier
        mMultiModalListener.updateCurrentDictationWithEditorText();
        mStreamerStateManager.parkOrder(mUniversalItemId);
        if (!mDraftRequestFailed) {
            mCurrentMultiModalDictation.suspend();
        } else {
            DebugUtilities.printTrace("Will not suspend the dictation for "
                    + mExternalId + " since we had a M*Modal draft request that failed. Only parking the streamer state and keeping the actual report text if any.");
        }
    }

    /**
     * The streamer state becomes active even when the draft request failed and the dictation
     * itself is not resumed.
     */
    public void resume() throws MultiMethodDictationException {
        EventQueueUtilities.ensureEventDispatcherThread();
        // Don't resume the dictation when the draft request failed, since there is no usable draft.
        if (!mDraftRequestFailed) {
            mCurrentMultiModalDictation.resume();
        }
        mStreamerStateManager.makeActive(mUniversalItemId, true);

    }

    /**
     * Removes the item from the manager, then closes each dictation's streamer state and aborts
     * the ones that are initialized, whichever is current. An abort failure is rethrown unchecked,
     * which ends the loop; if the live dictation fails, the interactive one is not handled.
     */
    public void close() {
        EventQueueUtilities.ensureEventDispatcherThread();

        mStreamerStateManager.remove(mUniversalItemId);
        for (MultiModalDictation dictation : new MultiModalDictation[]{mLiveDictation, mInteractiveDictation}) {
            StreamerState streamerState = dictation.getStreamerState();
            if (streamerState != null) {
                streamerState.close();
            }

            try {
                if (dictation.isInitialized()) {
                    dictation.abort();
                }
            } catch (MultiMethodDictationException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public StreamerState getStreamerState() {
        EventQueueUtilities.ensureEventDispatcherThread();
        return mCurrentMultiModalDictation.getStreamerState();
    }

    /**
     * Syncs the editor text through the listener before reading. getReportTextForGui skips that
     * sync and returns the stored text as-is; both always tag it as CDA.
     */
    public ReportContent getReportText() {
        EventQueueUtilities.ensureEventDispatcherThread();

        mMultiModalListener.updateCurrentDictationWithEditorText();

        return getReportTextForGui();
    }

    public ReportContent getReportTextForGui() {
        return new ReportContent(mReportText, ReportType.CDA);
    }

    /**
     * Allowed only while the live dictation is current. After startInteractive or skipLive this
     * throws IllegalStateException.
     */
    public void requestDraft() throws MultiMethodDictationException {
        EventQueueUtilities.ensureEventDispatcherThread();

        if (mCurrentMultiModalDictation != mLiveDictation) {
            throw new IllegalStateException("Invalid current dictation to send audio: " + mCurrentMultiModalDictation);
        }

        mLiveDictation.requestDraft();
    }

    /**
     * Same live-only check as requestDraft. The waveform buffer is cleared too, so it does not
     * keep showing audio that was dropped.
     */
    public void discardAudio() {
        EventQueueUtilities.ensureEventDispatcherThread();

        if (mCurrentMultiModalDictation != mLiveDictation) {
            throw new IllegalStateException("Invalid current dictation to send audio: " + mCurrentMultiModalDictation);
        }
        if (mDraftRequestFailed) {
            DebugUtilities.printTrace("Will not discard audio for "
                    + mExternalId + " since we had a M*Modal draft request that failed.");
            return;
        }
        mLiveDictation.discardAudio();

        if (mWaveformData != null) {
            mWaveformData.clear();
        }
    }

    public void setReportText(String reportContent) {
        EventQueueUtilities.ensureEventDispatcherThread();

        mReportText = reportContent;
    }

    /**
     * In live mode with recorded audio, pending bytes are flushed before the path is returned, so
     * callers read a complete file. The checked exception becomes IllegalStateException.
     */
    public File getAudioFile() {
        EventQueueUtilities.ensureEventDispatcherThread();

        try {
            ensureAudioFileAvailable();
        } catch (MultiMethodDictationException e) {
            throw new IllegalStateException("Unexpected exception", e);
        }

        return mLiveDictation.getAudioFile();
    }

    public File getEditStreamAudioFile() {
        EventQueueUtilities.ensureEventDispatcherThread();

        return mLiveDictation.getEditStreamAudioFile();
    }

    public UniversalWorkflowItemId getUniversalItemId() {
        return mUniversalItemId;
    }

    /**
     * Forwarded only in interactive mode. The live dictation reads the selection on demand through
     * the provider given to it in the constructor.
     */
    public void setSelectedTemplate(MultiMethodDictationTemplate selectedTemplate) {
        EventQueueUtilities.ensureEventDispatcherThread();

        checkNotNull(selectedTemplate);

        mSelectedTemplate = selectedTemplate;
        if (isInteractive()) {
            mInteractiveDictation.setSelectedTemplate(selectedTemplate);
        }
    }

    public MultiMethodDictationTemplate getSelectedTemplate() {
        EventQueueUtilities.ensureEventDispatcherThread();

        return mSelectedTemplate;
    }

    public boolean isLive() {
        return mCurrentMultiModalDictation instanceof LiveDictation;
    }

    public boolean isInteractive() {
        return mCurrentMultiModalDictation instanceof InteractiveDictation;
    }

    /**
     * Returns null when nothing needs confirming, which is a live dictation with no audio. Live
     * with audio asks to send to transcription; any other state asks to sign.
     */
    public MultiMethodConfirmation confirmClosing() {
        EventQueueUtilities.ensureEventDispatcherThread();

        if (isLive()) {
            if (!getStreamerState().hasAudioContent()) {
                return null;
            }
            String message = "The dictation has not been sent to the transcriptionists.";
            return new MultiMethodConfirmation(message, SaveCommand.SEND_TO_TRANSCRIPTIONIST);
        } else {
            String message = "The dictation has not been signed.";
            return new MultiMethodConfirmation(message, SaveCommand.SIGN_REPORT);
        }
    }

    /**
     * The bypass flag is set before switching, so getDisplayStrategy and isWorkingFromDraft
     * reflect the skip right away. The live dictation is aborted first, and the interactive one
     * becomes current and active.
     */
    public void skipLive() throws MultiMethodDictationException {
        EventQueueUtilities.ensureEventDispatcherThread();

        mInteractiveWithLiveBypassed = true;
        mLiveDictation.abort();
        startInteractive(true);
    }

    public WaveformBuffer getWaveformData() {
        EventQueueUtilities.ensureEventDispatcherThread();

        if (mWaveformData == null) {
            mWaveformData = new WaveformBuffer();
        }
        return mWaveformData;
    }

    public long getAudioPosition() {
        EventQueueUtilities.ensureEventDispatcherThread();

        return this.getStreamerState().getPosition();
    }

    public void setOrderInfo(OrderInfo orderInfo) {
        mOrderInfo = checkNotNull(orderInfo);
        lazyUpdate();
    }

    /**
     * Any call throws IllegalStateException. The message records the dictation type given at
     * construction, the new type and the draft data.
     */
    public void setLockInfo(DictationType dictationType, Optional draftData)
            throws MultiMethodDictationException {
        throw new IllegalStateException(
                "setLockInfo() called twice with DictationType not READ_ONLY. Called with: " + mDictationType + " then called with: " + dictationType + " setLockInfo() was called with draft data:" + draftData);
    }

    public OrderInfo getOrderInfo() {
        EventQueueUtilities.ensureEventDispatcherThread();

        return mOrderInfo;
    }

    public void setFilteredTemplateIds(List filteredTemplateIds) {
        // Stores the result of finalList over the checked list, then queues a listener
        // notification.
        mFilteredTemplateIds = finalList(checkNotNull(filteredTemplateIds));
        lazyUpdate();
    }

    public boolean isAddendum() {
        EventQueueUtilities.ensureEventDispatcherThread();

        return DictationType.ADDENDUM.equals(mDictationType)
                || DictationType.ADDENDUM_NO_REPORT.equals(mDictationType);
    }

    /**
     * Checks in a fixed order: failure, then read-only, then addendum or normal dictation. Within
     * each branch it checks draft failure, then live mode split by audio content, then interactive
     * mode split by the bypass flag. Example: an ADDENDUM in live mode whose streamer state has no
     * audio gives ADDENDUM_LIVE_WITHOUT_AUDIO. EMPTY is reached only when the current dictation is
     * neither live nor interactive.
     */
    public DisplayStrategy getDisplayStrategy() {
        EventQueueUtilities.ensureEventDispatcherThread();

        if (mFailed) {
            return createNewDisplayStrategy(DisplayMode.READONLY);
        }
        if (isReadOnly()) {
            return createNewDisplayStrategy(DisplayMode.READONLY);
        }

        if (isAddendum()) {
            if (mDraftRequestFailed) {
                return createNewDisplayStrategy(DisplayMode.ADDENDUM_FAILED_DRAFT_RETRIEVAL);
            }
            if (isLive()) {
                if (getStreamerState().hasAudioContent()) {
                    return createNewDisplayStrategy(DisplayMode.ADDENDUM_LIVE);
                } else {
                    return createNewDisplayStrategy(DisplayMode.ADDENDUM_LIVE_WITHOUT_AUDIO);
                }
            } else if (isInteractive()) {
                if (mInteractiveWithLiveBypassed) {
                    return createNewDisplayStrategy(DisplayMode.ADDENDUM_INTERACTIVE_SKIP_LIVE);
                } else {
                    return createNewDisplayStrategy(DisplayMode.ADDENDUM_INTERACTIVE);
                }
            }
        } else {
            if (mDraftRequestFailed) {
                return createNewDisplayStrategy(DisplayMode.DICTATION_FAILED_DRAFT_RETRIEVAL);
            }
            if (isLive()) {
                if (getStreamerState().hasAudioContent()) {
                    return createNewDisplayStrategy(DisplayMode.LIVE_DICTATION_WITH_AUDIO);
                } else {
                    return createNewDisplayStrategy(DisplayMode.LIVE_DICTATION_WITHOUT_AUDIO);
                }
            } else if (isInteractive()) {
                if (mInteractiveWithLiveBypassed) {
                    return createNewDisplayStrategy(DisplayMode.INTERACTIVE_DICTATION_SKIP_LIVE);
                } else {
                    return createNewDisplayStrategy(DisplayMode.INTERACTIVE_DICTATION);
                }
            }
        }
        return createNewDisplayStrategy(DisplayMode.EMPTY);
    }

    private DisplayStrategy createNewDisplayStrategy(DisplayMode displayMode) {
        // The provider answers when asked, not when it is created, so hasAudio reflects the
        // streamer state current at query time. Signing is refused for ADDENDUM_NO_REPORT and
        // READ_ONLY.
        return new DisplayStrategy(displayMode, new DisplayModeDictationInfoProvider() {

            public boolean hasReportText() {
                return true;

            }

            public boolean hasAudio() {
                return getStreamerState().hasAudioContent();
            }

            public boolean canSign() {
                return !mDictationType.equals(DictationType.ADDENDUM_NO_REPORT) && !mDictationType.equals(DictationType.READ_ONLY);
            }

            public boolean sendTextToTranscriptionistSupported() {
                return mDictationWithReportTextSupport;
            }
        });
    }

    /**
     * Does nothing in interactive mode.
     */
    public void flushDataForDraft() throws MultiMethodDictationException {
        if (isLive()) {
            mLiveDictation.flushDataForDraft();
        }
    }

    public String getExternalId() {
        return mExternalId;
    }

    /**
     * True unless skipLive ran, which includes a fresh dictation started without any draft.
     */
    public boolean isWorkingFromDraft() {
        EventQueueUtilities.ensureEventDispatcherThread();

        return !mInteractiveWithLiveBypassed;
    }

    public boolean isAudioSilent() {
        EventQueueUtilities.ensureEventDispatcherThread();

        return mCurrentMultiModalDictation.isAudioSilent();
    }

    /**
     * Rejected in live mode. The getter below also returns null in live mode, so stored text shows
     * only in interactive mode.
     */
    public void setInitialTemplateText(String initialTemplateText) {
        EventQueueUtilities.ensureEventDispatcherThread();

        if (isLive()) {
            throw new IllegalStateException("Can't set initial template text in live mode.");
        }
        mInitialTemplateText = initialTemplateText;
    }

    public String getInitialTemplateText() {
        EventQueueUtilities.ensureEventDispatcherThread();

        if (isLive()) {
            return null;
        }
        return mInitialTemplateText;
    }

    /**
     * Builds a new provider on each call from the order info current at that moment, so later
     * setOrderInfo calls reach later callers.
     */
    public AttributeProvider getAttributeProvider() {
        return new OrderInfoAttributeProvider(mOrderInfo);
    }

    public void failed() {
        mFailed = true;
    }

    /**
     * A flush is needed only when the live dictation holds recorded audio; interactive mode and
     * empty recordings are left alone.
     */
    private void ensureAudioFileAvailable() throws MultiMethodDictationException {
        if (isLive() && getStreamerState().hasAudioContent()) {
            flushBytesToDisk();
        }
    }

    public List getFilteredTemplateIds() {
        return mFilteredTemplateIds;
    }

    private void flushBytesToDisk() throws MultiMethodDictationException {
        EventQueueUtilities.ensureEventDispatcherThread();

        if (mDraftRequestFailed) {
            DebugUtilities.printTrace("Will not interrupt dictation for "
                    + mExternalId + " since we had a M*Modal draft request that failed.");
            return;
        }
        if (isLive()) {
            mLiveDictation.flushAudioBytesToDisk();
        }
    }

    private boolean isReadOnly() {
        EventQueueUtilities.ensureEventDispatcherThread();
        return DictationType.READ_ONLY.equals(mDictationType);
    }

    /**
     * Draft audio is written to disk before the dictation restarts, because both paths read the
     * live audio file. audioSilent stays true when the draft has no audio, so the interactive
     * dictation starts as silent.
     */
    private void initializeFromDraft(MultiMethodDraftData draftData) throws MultiMethodDictationException {
        EventQueueUtilities.ensureEventDispatcherThread();
        boolean audioSilent = true;
        if (draftData.hasAudio()) {
            loadDraftWave(draftData.getSoundData());

            AudioBytes audioBytes = AudioUtilities.readAudio(mLiveDictation.getAudioFile());
            mWaveformData = WaveformBufferUtils.rebuildWaveformFromFile(audioBytes);
            audioSilent = AudioUtilities.isSilence(audioBytes.getAudioBytes(), audioBytes.getAudioFormat());
        }
        DebugUtilities.printTrace("Resuming " + this.getUniversalItemId() + " from draft type: " + draftData.getDraftType());
        if (MultiMethodDraftData.DraftType.LIVE_DRAFT.equals(draftData.getDraftType())) {

            mLiveDictation.startFromDraft(draftData, audioSilent);
            StreamerState streamerState = getStreamerState();
            // Moves the position to the end of the restored audio, so work continues after what
            // was already recorded.
            streamerState.setPosition(streamerState.getLength());

        } else if (MultiMethodDraftData.DraftType.INTERACTIVE_DRAFT.equals(draftData.getDraftType())) {
            // The live dictation is stopped before the interactive one takes over the streamer
            // state, and the interactive one becomes active because isReceiver is true.
            mLiveDictation.abort();
            startInteractiveInternal(true, audioSilent);

            // Set after the switch so the restored text belongs to the interactive dictation.
            setReportText(draftData.getReportText());

        } else if (MultiMethodDraftData.DraftType.INTERACTIVE_LIVE_BYPASS_DRAFT.equals(draftData.getDraftType())) {
            // skipLive also sets the bypass flag, so a draft saved this way restores with the
            // SKIP_LIVE display modes and without learning.
            skipLive();
            setReportText(draftData.getReportText());
        } else {
            // Any other draft type fails the constructor.
            throw new MultiMethodDictationException("Cannot resume " + this.getUniversalItemId() + " from unsupported DraftType: " + draftData.getDraftType().getName());
        }
    }

    /**
     * Converts the draft's edit stream into the live dictation's audio file, then copies the draft
     * file over the edit-stream file, so both files match the draft. The stopwatch only times this
     * for the trace log.
     */
    private void loadDraftWave(File draftWaveFile) throws MultiMethodDictationException {
        StopWatch stopWatch = StopWatch.DEFAULT_STOP_WATCH_FACTORY.createStopWatch();
        stopWatch.start();

        // write the audio from the draft file to the disk
        ActionFactory.convertEditStreamFile(draftWaveFile.getAbsolutePath(), mLiveDictation.getAudioFile().getAbsolutePath(), true);

        try {
            FileOperations.copyFile(draftWaveFile, getEditStreamAudioFile());
        } catch (IOException e) {
            throw new MultiMethodDictationException("Failed to replace EditStream", e);
        }

        DebugUtilities.printTrace("Converted EditStream into Wav file in " + stopWatch.getCumulativeTimeUiString());

    }

    /**
     * The live dictation is made current before the streamer state is registered, because
     * getStreamerState reads from the current dictation. Without a draft, live recording starts at
     * once.
     */
    private void initializeMModalComponents(Optional draftData) throws MultiMethodDictationException {
        EventQueueUtilities.ensureEventDispatcherThread();

        this.mCurrentMultiModalDictation = this.mLiveDictation;
        this.mLiveDictation.initialize();
        mStreamerStateManager.replace(mUniversalItemId, this.getStreamerState());
        mStreamerStateManager.makeActive(mUniversalItemId, true);

        if (draftData.isPresent()) {
            initializeFromDraft((MultiMethodDraftData) draftData.get());
        } else {
            this.mLiveDictation.start();
        }
    }

    /**
     * Reads the selection through the outer instance on each call instead of capturing a template.
     */
    private SelectedTemplateProvider createTemplateProvider() {
        return new SelectedTemplateProvider() {
            @Override
            public MultiMethodDictationTemplate getSelectedTemplate() {
                return InitializedMultiModalReportingDictation.this.getSelectedTemplate();
            }
        };
    }

    /**
     * The old streamer state is closed before its replacement is registered. Only a receiver is
     * made active, and the position is reset to zero in every case.
     */
    private void startInteractiveInternal(boolean isReceiver, boolean isAudioSilent)
            throws InteractiveDictationException {
        EventQueueUtilities.ensureEventDispatcherThread();
        if (mDraftRequestFailed) {
            DebugUtilities.printTrace("Will not start interactive dictation for "
                    + mExternalId + " since we had a M*Modal draft request that failed.");

            return;
        }
        mCurrentMultiModalDictation = mInteractiveDictation;
        mInteractiveDictation.initialize(isAudioSilent);

        mStreamerStateManager.getStreamerState(mUniversalItemId).close();
        mStreamerStateManager.replace(mUniversalItemId, this.getStreamerState());
        if (isReceiver) {
            mStreamerStateManager.makeActive(mUniversalItemId, true);
        }
        getStreamerState().setPosition(0L);
    }

    public DictationType getDictationType() {
        return mDictationType;
    }

    /**
     * The text is read, with the editor sync, before the interactive document is finalized.
     * Learning is sent only when the dictation did not bypass live mode.
     */
    public ReportContent finalizeReportText() {
        ReportContent reportContent = getReportText();

        if (isInteractive()) {
            this.mInteractiveDictation.finalizeDocument();
        }

        if (isWorkingFromDraft()) {
            DebugUtilities.printTrace("Sending report text to M*Modal for learning for order: " + this.getUniversalItemId());
            mModalReportLearner.learnFromReport(this.getExternalId(), this.getUniversalItemId(), reportContent.getReportText());
        } else {
            DebugUtilities.printTrace("NOT sending the report text to M*Modal for learning for order: " + this.getUniversalItemId() + " since we are not working from M*Modal draft.");
        }
        return reportContent;

    }

    /**
     * Only sets the flag and posts a runnable, so calls from any thread reach the listener later
     * on the event thread; repeated calls before it runs give one dictationChanged.
     */
    private void lazyUpdate() {
        mNeedsUpdate = true;
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                if (!mNeedsUpdate) {
                    return;
                }

                mNeedsUpdate = false;
                mMultiModalListener.dictationChanged();
            }
        });
    }
}
