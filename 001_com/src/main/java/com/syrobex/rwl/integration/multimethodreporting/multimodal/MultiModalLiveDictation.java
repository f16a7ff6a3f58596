/*
 * Wraps one capture job for a worklist item and exposes it as a live dictation. initialize builds
 * a local-storage action and a live-upload action, registers a listener on the upload action,
 * creates the job from both actions, and wraps the manager's capture recorder in a live streamer
 * state with a minimum gain. start or startFromDraft then binds the job to the upload action and
 * marks it current. suspend and resume toggle that flag, and flushAudioBytesToDisk reads it to
 * decide whether to suspend first. requestDraft parks the streamer and flags the listener before
 * asking for a draft, and undoes both if the request fails. abort and both flush methods run their
 * job work through the task executor.
 */
package com.syrobex.rwl.integration.multimethodreporting.multimodal;

import GuiUtilities.Event.EventQueueUtilities;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.desktoputilities.audio.StreamerState;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.mmodal.MultiModalCommunicationException;
import com.syrobex.rwl.integration.multimethodreporting.mmodal.MModalComponentManager;
import com.syrobex.rwl.integration.multimethodreporting.mmodal.MultiModalTaskExecutor;
import com.syrobex.rwl.integration.multimethodreporting.mmodal.MultiModalUnreachableException;
import com.syrobex.rwl.integration.multimethodreporting.model.LiveDictation;
import com.syrobex.rwl.integration.multimethodreporting.model.LiveDictationListener;
import com.syrobex.rwl.integration.multimethodreporting.model.SelectedTemplateProvider;
import com.syrobex.rwl.multimethodreporting.MultiMethodDictationException;
import com.syrobex.rwl.multimethodreporting.MultiMethodDictationTemplate;
import com.syrobex.rwl.multimethodreporting.MultiMethodDraftData;
import com.mmodal.cds.capture.ActionFactory;
import com.mmodal.cds.capture.IAction;
import com.mmodal.cds.capture.ICaptureJob;
import com.mmodal.cds.capture.IEditStreamLiveUploadAction;

import java.io.File;
import java.util.concurrent.Callable;

public class MultiModalLiveDictation implements LiveDictation {
    /**
     * Five minutes; requestDraft uses the larger of this and twice the streamer length.
     */
    private static final int DEFAULT_DRAFT_TIMEOUT_IN_MILLIS = 5 * 60 * 1000;
    private final MModalComponentManager mMModalComponentManager;

    private final MultiModalTaskExecutor mMultiModalTaskExecutor;
    private final SelectedTemplateProvider mSelectedTemplateProvider;
    private final LiveDictationListener mLiveDictationListener;
    private final String mExternalId;
    private final boolean mAllowClickToRecord;
    private final float mMinimumGainLevel;
    private final UniversalWorkflowItemId mUniversalItemId;

    /**
     * Created in initialize, so discardAudio, isAudioSilent, startFromDraft and requestDraft rely
     * on initialize having run first.
     */
    private MultiModalLiveStreamerState mStreamerState;
    private boolean mInitialized;
    /**
     * True after start, startFromDraft or resume succeeds, and false after suspend;
     * flushAudioBytesToDisk suspends only while it is set.
     */
    private boolean mIsCurrent = false;
    ICaptureJob mJob;
    IAction mLocalStorageAction;
    IEditStreamLiveUploadAction mEditStreamLiveUploadAction;
    private LiveActionListener mLiveActionListener;

    public MultiModalLiveDictation(final UniversalWorkflowItemId universalItemId, final MModalComponentManager mModalComponentManager,
                                   final MultiModalTaskExecutor multiModalTaskExecutor, final SelectedTemplateProvider selectedTemplateProvider,
                                   final LiveDictationListener liveDictationListener, final String externalId, final boolean allowClickToRecord,
                                   final float minimumGainLevel) {
        mUniversalItemId = universalItemId;
        mMModalComponentManager = mModalComponentManager;
        mMultiModalTaskExecutor = multiModalTaskExecutor;
        mSelectedTemplateProvider = selectedTemplateProvider;
        mLiveDictationListener = liveDictationListener;
        mExternalId = externalId;
        mAllowClickToRecord = allowClickToRecord;
        mMinimumGainLevel = minimumGainLevel;
    }

    @Override
    public void initialize() throws MultiMethodDictationException {
        // Requires the event dispatch thread, as abort does.
        EventQueueUtilities.ensureEventDispatcherThread();
        try {
            DebugUtilities.printTrace("Initialize live dictation for ExternalId: " + mExternalId + "(" + mUniversalItemId + ")");

            DebugUtilities.printTrace("Creating local storage action for " + mExternalId + "(" + getAudioFile() + ")");
            // The edit-stream file sits beside the wav path, so an external ID of A1 gives A1.wav
            // and A1.wav.es, both resolved against the working directory.
            mLocalStorageAction = mMModalComponentManager.createLocalStorageAction(getEditStreamAudioFileAsString(), getAudioFile().getAbsolutePath());
            DebugUtilities.printTrace("Creating live upload action for " + mExternalId);
            mEditStreamLiveUploadAction = mMModalComponentManager.createLiveUploadAction();

            DebugUtilities.printTrace("Preparing the session.");
            mLiveActionListener = new LiveActionListener(mLiveDictationListener, mUniversalItemId);
            // The listener is registered on the upload action before the job exists; setJob below
            // hands it the job afterwards.
            mMModalComponentManager.addUploadActionListener(mEditStreamLiveUploadAction, mLiveActionListener);

            DebugUtilities.printDebug("Creating job for external ID: " + mExternalId);
            mJob = mMModalComponentManager.createJob(mExternalId, mLocalStorageAction, mEditStreamLiveUploadAction);
            // A null job is only logged; initialization still completes, and later calls pass the
            // null job on.
            if (mJob != null) {
                DebugUtilities.printDebug("Capture job created for external ID " + mExternalId + " with capture internal ID " + mJob.getJobId());
            } else {
                DebugUtilities.printError("We were not able to create a capture job for external ID " + mExternalId + " "
                    + "... don't know why. Got no error from M*Modal.");
            }

            mLiveActionListener.setJob(mJob);

            mStreamerState = new MultiModalLiveStreamerState(mMModalComponentManager.getCaptureRecorder(), mAllowClickToRecord);
            mStreamerState.initialize(Float.valueOf(mMinimumGainLevel));

            DebugUtilities.printTrace("Initialization completed for live dictation with external ID: " + mExternalId);
            // Set only after every step succeeds, so a communication failure leaves it false.
            mInitialized = true;

        } catch (MultiModalCommunicationException e) {
            throw new MultiMethodDictationException("Unable to initialized the live dictation.", e);
        }
    }

    @Override
    public void start() throws MultiMethodDictationException {
        try {
            DebugUtilities.printDebug("Starting new live dictation for external ID: " + mExternalId);
            // Unlike startFromDraft, start makes this job current on the capture processor before
            // binding it to the upload action.
            mMModalComponentManager.setCurrentCaptureProcessorJob(mJob);

            mMModalComponentManager.setLiveUploadActionJobDefinition(mEditStreamLiveUploadAction, mJob);
            DebugUtilities.printDebug("New live dictation started for external ID: " + mExternalId);
            mIsCurrent = true;
        } catch (MultiModalCommunicationException e) {
            throw new MultiMethodDictationException("Failed to set current job on capture processor, with external ID: " + mExternalId, e);
        }
    }

    @Override
    public void startFromDraft(final MultiMethodDraftData draftData, boolean isAudioSilent) throws MultiMethodDictationException {
        try {
            // Only live input levels clear the silent flag, so the caller supplies it for the
            // loaded draft audio.
            mStreamerState.setAudioSilent(isAudioSilent);
            DebugUtilities.printDebug("Starting live dictation from draft for external ID: " + mExternalId);
            mMModalComponentManager.loadJobFromDraftAudio(mJob, draftData.getSoundData());
            mMModalComponentManager.setLiveUploadActionJobDefinition(mEditStreamLiveUploadAction, mJob);
            DebugUtilities.printDebug("Live dictation started from draft for external ID: " + mExternalId);
            mIsCurrent = true;
        } catch (MultiModalCommunicationException e) {
            throw new MultiMethodDictationException("Failed to resume from M*Modal draft with external ID: " + mExternalId, e);
        }
    }

    @Override
    public boolean isInitialized() {
        return mInitialized;
    }

    @Override
    public void suspend() throws MultiMethodDictationException {
        try {
            // mIsCurrent stays set if the suspend call fails.
            mMModalComponentManager.suspendJob(mJob, mUniversalItemId);
            mIsCurrent = false;
        } catch (MultiModalCommunicationException e) {
            throw new MultiMethodDictationException("Unable to commnunicate with M*Modal to suspend capture job.", e);
        }
    }

    @Override
    public void resume() throws MultiMethodDictationException {
        try {
            mMModalComponentManager.resumeJob(mJob, mUniversalItemId);
            mIsCurrent = true;
        } catch (MultiModalCommunicationException e) {
            throw new MultiMethodDictationException("Unable to commnunicate with M*Modal to resume capture job.", e);
        } 
    }

    @Override
    public void abort() throws MultiMethodDictationException {
        EventQueueUtilities.ensureEventDispatcherThread();
        try {
            // The three actions are abandoned on the executor in this order; the listener is
            // removed afterwards on the calling thread.
            mMultiModalTaskExecutor.execute(new Callable<Object>() {
                @Override
                public Object call() {
                    mLocalStorageAction.abandon();
                    mEditStreamLiveUploadAction.abandon();
                    mJob.abandon();
                    return null;
                }
            });
            mMModalComponentManager.removeActionListener(mEditStreamLiveUploadAction, mLiveActionListener);
        } catch (MultiModalCommunicationException e) {
            throw new MultiMethodDictationException("Unable to commnunicate with M*Modal to remove ActionListener capture job.", e);
        }
    }

    @Override
    public void requestDraft() throws MultiMethodDictationException {
        // Reachability is checked before anything changes, so an unreachable endpoint leaves the
        // streamer unparked and the listener untouched.
        if (!mMModalComponentManager.checkCommunicationStatus(mEditStreamLiveUploadAction)) {
            throw new MultiModalUnreachableException("M*Modal end point cannot be reached");
        }
        final MultiMethodDictationTemplate selectedTemplate = mSelectedTemplateProvider.getSelectedTemplate();
        final long streamerStateLength = getStreamerState().getLength();
        // For example, a length of 200000 gives max(300000, 400000) = 400000, while 100000 gives
        // 300000.
        final int timeoutForDraft = Math.max(DEFAULT_DRAFT_TIMEOUT_IN_MILLIS, (int) (streamerStateLength * 2));
        // Stays null when no template is selected, and is passed on as null.
        String selectedTemplateId = null;
        if (selectedTemplate != null) {
            selectedTemplateId = selectedTemplate.getTemplateId();
        }
        try {
            // Parking freezes the reported length and position at their values when the draft was
            // requested.
            mStreamerState.setPark(true);
            mLiveActionListener.draftRequested(true);
            mMModalComponentManager.requestDraft(mJob, mEditStreamLiveUploadAction, selectedTemplateId, timeoutForDraft);
        } catch (MultiModalCommunicationException e) {
            // Rolls back the park and the listener flag, so a failed request leaves the dictation
            // usable.
            mStreamerState.setPark(false);
            mLiveActionListener.draftRequested(false);
            throw new MultiMethodDictationException("Unable to commnunicate with M*Modal to send audio job.", e);
        }
    }

    @Override
    public void discardAudio() {
        mStreamerState.discardAudio();
    }

    @Override
    public File getAudioFile() {
        // The path is relative, so the working directory decides where the file lands.
        return new File(mExternalId + ".wav");
    }

    @Override
    public File getEditStreamAudioFile() {
        return new File(getAudioFile().getAbsolutePath() + ".es");
    }

    @Override
    public StreamerState getStreamerState() {
        return mStreamerState;
    }

    @Override
    public void flushAudioBytesToDisk() throws MultiMethodDictationException {
        // A suspend failure propagates before any conversion is attempted.
        if (mIsCurrent) {
            suspend();
        }

        try {
            mMultiModalTaskExecutor.execute(new Callable<Object>() {
                private static final int CONVERSION_RETRY_DELAY = 100;

                public Object call() throws MultiMethodDictationException, InterruptedException {
                    DebugUtilities.printTrace("Flushing bytes to disk (this might take a while)");
                    Thread.sleep(1);
                    int i = 0;
                    Exception lastError = null;
                    // Conversion is tried at most three times, with 100 ms between attempts. If
                    // every attempt fails, the last error is thrown to the caller.
                    while (i < 3) {
                        try {
                            DebugUtilities.printTrace("Converting the .es file to a .wav.");
                            ActionFactory.convertEditStreamFile(getEditStreamAudioFileAsString(), getAudioFile().getAbsolutePath(), true);
                            DebugUtilities.printTrace("Wrote the .wav file: " + getAudioFile().getAbsolutePath());
                            break;
                        } catch (Exception e) {
                            lastError = e;
                            DebugUtilities.printException("Writing the wav failed.", e);
                        }
                        Thread.sleep(CONVERSION_RETRY_DELAY);
                        i++;
                    }
                    // i reaches 3 only when no attempt reached the break.
                    if (i == 3) {
                        throw new MultiMethodDictationException("Writing the wav failed.", lastError);
                    }
                    return null;
                }
            });
        } catch (MultiModalCommunicationException e) {
            throw new MultiMethodDictationException("Unable to interrupt", e);
        }

        try {
            // A failure here is only logged and does not fail the flush.
            mMModalComponentManager.updateSpeechMikeStatus();
        } catch (MultiModalCommunicationException e) {
            DebugUtilities.printException("Unable to update the status of the SpeechMike,"
                    + " i.e. unable to make sure no light is on."
                    + " You might end up with blinking lights on the SpeechMike,"
                    + " but this would not cause any other problems.", e);
        }
    }

    @Override
    public void flushDataForDraft() throws MultiMethodDictationException {
        try {
            // Interrupting the job writes the .es file; it runs on the executor like the other job
            // operations.
            mMultiModalTaskExecutor.execute(new Callable<Object>() {
                public Object call() throws MultiMethodDictationException {
                    try {
                        interruptJobAndFlushEditStreamData();
                    } catch (MultiMethodDictationException e) {
                        throw e;
                    }
                    return null;
                }
            });
        } catch (MultiModalCommunicationException e) {
            throw new MultiMethodDictationException("Unable to interrupt", e);
        }
    }

    /**
     * Runs on the executor thread when called through flushDataForDraft.
     */
    final void interruptJobAndFlushEditStreamData() throws MultiMethodDictationException {
        DebugUtilities.printTrace("Writing the .es file.");
        mJob.interrupt();
        DebugUtilities.printTrace("Wrote .es file: " + getEditStreamAudioFileAsString());
    }

    @Override
    public boolean isAudioSilent() {
        return mStreamerState.isAudioSilent();
    }

    /**
     * initialize and the wav conversion both use this path, so the .es file the job writes is the
     * one that gets converted.
     */
    final String getEditStreamAudioFileAsString() {
        return getEditStreamAudioFile().getAbsolutePath();
    }
}
