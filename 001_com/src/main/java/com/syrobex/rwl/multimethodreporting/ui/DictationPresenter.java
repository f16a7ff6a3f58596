/*
 * Sits between the dictation UI models and the IvCommunicator. It holds the dictation type and the
 * audio streamer state, and it recomputes which of the sign, save-draft and send actions are
 * enabled whenever the report text, the audio content or the type changes. Button events become
 * background calls that sign, save or send the item, with the audio stopped and written as WAV to
 * the fixed audio file before it is passed on. setStreamerState must be called once before the
 * methods that read audio; until then hasAudioContent reports no audio. The panel builder sets the
 * two approvers after construction, and the sign and send handlers consult them.
 */
package com.syrobex.rwl.multimethodreporting.ui;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Preconditions.checkState;
import static com.syrobex.lib.desktoputilities.audio.StreamerStateUtilities.stopStreamer;
import static com.syrobex.tools.lib.concurrent.CallableUtilities.getUnderlyingThreadCache;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklistcommon.dictationdata.ReportType;
import com.syrobex.lib.desktoputilities.audio.AudioUtilities;
import com.syrobex.lib.desktoputilities.audio.StreamerState;
import com.syrobex.lib.desktoputilities.audio.StreamerStateListener;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.dictation.ReportContent;
import com.syrobex.rwl.dictation.SendSilentDictationApprover;
import com.syrobex.rwl.dictation.SignDictationWithAudioApprover;
import com.syrobex.rwl.integration.multimethodreporting.external.communication.IvCommunicator;
import com.syrobex.rwl.multimethodreporting.DictationType;
import com.syrobex.rwl.multimethodreporting.MultiMethodConfirmation;
import com.syrobex.rwl.multimethodreporting.MultiMethodConfirmation.SaveCommand;
import com.syrobex.rwl.multimethodreporting.MultiMethodDictationTemplate;
import com.syrobex.rwl.multimethodreporting.MultiMethodDraftData;
import com.syrobex.rwl.multimethodreporting.MultiMethodDraftData.AudioType;
import com.syrobex.rwl.multimethodreporting.MultiMethodDraftData.DraftType;
import com.syrobex.rwl.multimethodreporting.OrderInfo;
import com.syrobex.rwl.multimethodreporting.ui.AudioContentInspector.AudioContentListener;
import com.syrobex.rwl.multimethodreporting.ui.ReportEditorViewModel.ReportContentListener;

import java.io.File;
import java.io.IOException;

public class DictationPresenter implements DictationViewEventHandler, DictationViewModel {

    final UniversalWorkflowItemId mUniversalItemId;
    private final boolean mDictationWithReportTextSupported;
    final IvCommunicator mIvCommunicator;
    private final OrderInfoPanelModel mOrderInfoPanelModel;

    private final AudioPanelModel mAudioPanelModel;
    private final ReportEditorViewModel mReportEditorViewModel;
    private final ActionModel mSignActionModel;
    private final ActionModel mSaveDraftActionModel;
    private final ActionModel mSendToTranscriptionistActionModel;
    final File mAudioFile;

    /**
     * This is null until setStreamerState is called; hasAudioContent treats null as no audio,
     * while the flush, save and send paths use it directly.
     */
    private StreamerState mStreamerState;
    /**
     * The type starts as READ_ONLY, and the constructor applies it so both panels and every action
     * begin disabled.
     */
    private DictationType mDictationType = DictationType.READ_ONLY;

    private SendSilentDictationApprover mSendSilentDictationApprover;
    private SignDictationWithAudioApprover mSignDictationApprover;

    public DictationPresenter(
            UniversalWorkflowItemId universalItemId,
            IvCommunicator ivCommunicator,
            OrderInfoPanelModel orderInfoPanelModel,
            AudioPanelModel audioPanelModel,
            ReportEditorViewModel reportEditorViewModel,
            ActionModel signActionModel,
            ActionModel saveDraftActionModel,
            ActionModel sendToTranscriptionistActionModel,
            File audioFile,
            boolean dictationWithReportTextSupported) {
        mUniversalItemId = checkNotNull(universalItemId);
        mIvCommunicator = checkNotNull(ivCommunicator);

        mOrderInfoPanelModel = checkNotNull(orderInfoPanelModel);

        mAudioPanelModel = checkNotNull(audioPanelModel);
        mReportEditorViewModel = checkNotNull(reportEditorViewModel);
        mSignActionModel = checkNotNull(signActionModel);
        mSaveDraftActionModel = checkNotNull(saveDraftActionModel);
        mSendToTranscriptionistActionModel = checkNotNull(sendToTranscriptionistActionModel);

        mAudioFile = checkNotNull(audioFile);
        mDictationWithReportTextSupported = dictationWithReportTextSupported;
        // Each report edit re-evaluates the sign action and the audio-aware actions.
        mReportEditorViewModel.addReportContentListener(createReportContentListener());
        setDictationType(mDictationType);
    }

    private ReportContentListener createReportContentListener() {
        return new ReportContentListener() {
            @Override
            public void contentChanged() {
                updateActionsEnabled();
            }
        };
    }

    final void updateActionsEnabled() {
        updateSignAction();
        updateAudioAwareActions();
    }

    private void updateSignAction() {
        boolean isEmptyReport = mReportEditorViewModel.isReportContentEmpty();
        // Sign needs non-empty report text and a type of DICTATION or ADDENDUM; for example,
        // ADDENDUM_NO_REPORT with text still leaves sign disabled.
        mSignActionModel.setEnabled(!isEmptyReport
                && (mDictationType.equals(DictationType.DICTATION) || mDictationType.equals(DictationType.ADDENDUM)));
    }

    public void setSendSilentAudioApprover(SendSilentDictationApprover approver) {
        mSendSilentDictationApprover = checkNotNull(approver);
    }

    public void setSignDictationWithAudioApprover(SignDictationWithAudioApprover approver) {
        mSignDictationApprover = approver;
    }

    @Override
    public void setDictationType(DictationType dictationType) {
        mDictationType = checkNotNull(dictationType);
        // isReadOnly is true for every type except READ_ONLY, and that value enables the editor
        // and the audio panel; DICTATION enables both, READ_ONLY disables both.
        boolean isReadOnly = !dictationType.equals(DictationType.READ_ONLY);
        mReportEditorViewModel.setEnabled(isReadOnly);
        mAudioPanelModel.setEnabled(isReadOnly);
        updateActionsEnabled();
        // Names change only for the two addendum types; any other type leaves the action names as
        // they are.
        if (isAddendumCase(dictationType)) {
            mSignActionModel.setName("Sign Addendum");
            mSendToTranscriptionistActionModel.setName("Send Addendum to Transcriptionist");
        }
    }

    private static boolean isAddendumCase(DictationType dictationType) {
        return dictationType.equals(DictationType.ADDENDUM) || dictationType.equals(DictationType.ADDENDUM_NO_REPORT);
    }

    @Override
    public void setStreamerState(StreamerState streamerState) {
        // The streamer state may be set only once; a second call fails checkState with
        // IllegalStateException before anything is replaced.
        checkState(mStreamerState == null);
        mStreamerState = checkNotNull(streamerState);
        // The inspector reports changes in audio content, so save and send are re-evaluated as the
        // audio changes.
        mStreamerState.addListener(createAudioContentInspector());
        mAudioPanelModel.setStreamerState(mStreamerState);
        updateAudioAwareActions();
    }

    private StreamerStateListener createAudioContentInspector() {
        return new AudioContentInspector(new AudioContentListener() {
            @Override
            public void contentChanged() {
                updateAudioAwareActions();
            }
        });
    }

    final void updateAudioAwareActions() {
        updateSaveDraftAction();
        updateSendToTranscriptionist();
    }

    private void updateSaveDraftAction() {
        // Save needs either audio or report text, and never in READ_ONLY.
        boolean enable = (hasAudioContent() || hasReportContent())
                && !mDictationType.equals(DictationType.READ_ONLY);
        mSaveDraftActionModel.setEnabled(enable);
    }

    private void updateSendToTranscriptionist() {
        // Because && binds tighter than ||, audio alone is enough, while report text counts only
        // when the flag is true. For example, text with no audio and the flag false leaves send
        // disabled.
        boolean enable = (hasAudioContent() || hasReportContent() && mDictationWithReportTextSupported)
                && !mDictationType.equals(DictationType.READ_ONLY);
        mSendToTranscriptionistActionModel.setEnabled(enable);
    }

    private boolean hasAudioContent() {
        if (mStreamerState == null) {
            return false;
        }
        return mStreamerState.hasAudioContent();
    }

    private boolean hasReportContent() {
        return !mReportEditorViewModel.isReportContentEmpty();
    }

    @Override
    public Optional<MultiMethodDictationTemplate> getSelectedTemplate() {
        return mReportEditorViewModel.getSelectedTemplate();
    }

    @Override
    public void setSelectedTemplate(Optional<MultiMethodDictationTemplate> template) {
        mReportEditorViewModel.setSelectedTemplate(template);
    }

    @Override
    public void setOrderInfo(OrderInfo orderInfo) {
        checkNotNull(orderInfo);
        mOrderInfoPanelModel.replaceOrderInfo(orderInfo);
        mReportEditorViewModel.replaceOrderInfo(orderInfo);
    }

    @Override
    public void setReportTemplates(ImmutableList<MultiMethodDictationTemplate> templates) {
        checkNotNull(templates);
        mReportEditorViewModel.setReportTemplates(templates);
    }

    /**
     * Fails through checkStreamerState before touching the audio, stops the streamer so the data
     * is complete, and returns the file even when nothing was written.
     */
    @Override
    public File getAudioContent() {
        checkStreamerState();
        stopStreamer(mStreamerState);
        flushAudio(mStreamerState, mAudioFile);
        return mAudioFile;
    }

    /**
     * Writes nothing when the state has no audio, which leaves any earlier file content in place.
     * An IOException is logged and swallowed, so callers carry on.
     */
    private static void flushAudio(StreamerState streamerState, File audioFile) {
        if (!streamerState.hasAudioContent()) {
            return;
        }
        try {
            byte[] audioContent = getAudioBytes(streamerState);
            AudioUtilities.writeAsWav(audioFile, streamerState.getAudioFormat(), audioContent);
        }
        catch (IOException ex) {
            DebugUtilities.printException("Error while flushing the dictation audio to target file " + audioFile.getAbsolutePath(), ex);
        }
    }

    /**
     * Copies the whole buffer, from offset 0 up to the current length.
     */
    private static byte[] getAudioBytes(StreamerState streamerState) {
        long length = streamerState.getLength();
        return streamerState.getCopyOfAudio(0, length);
    }

    @Override
    public ReportContent getReportContent() {
        return mReportEditorViewModel.getReportContent();
    }

    @Override
    public void setReportContent(ReportContent reportContent) {
        mReportEditorViewModel.setReportContent(reportContent);
    }

    @Override
    public void handleSignReport() {
        DebugUtilities.printTrace("User clicked Sign Report on dictation: " + mUniversalItemId);
        // Confirmation is asked only when the audio is not silent, and declining ends the sign
        // here. This path neither flushes nor sends the audio.
        if (!confirmSign()) {
            return;
        }

        // The call runs on the thread cache, so this handler returns before signing finishes; the
        // report content is read inside the runnable, on that worker thread.
        getUnderlyingThreadCache().execute(new Runnable() {
            @Override
            public void run() {
                mIvCommunicator.signReport(mUniversalItemId, getReportContent());

            }
        });
    }

    private boolean confirmSign() {
        if (!isAudioSilent()) {
            return mSignDictationApprover.confirmSignDictationWithAudio();
        }
        return true;
    }

    @Override
    public void handleSaveDraft() {
        DebugUtilities.printTrace("User clicked Save Draft on dictation: " + mUniversalItemId);
        // The draft data is built on the calling thread first, so the streamer is stopped and the
        // WAV written before the background save starts.
        final MultiMethodDraftData draftData = buildDraftData();
        getUnderlyingThreadCache().execute(new Runnable() {
            @Override
            public void run() {
                mIvCommunicator.saveDraft(mUniversalItemId, draftData);

            }
        });
    }

    private MultiMethodDraftData buildDraftData() {
        stopStreamer(mStreamerState);
        flushAudio(mStreamerState, mAudioFile);

        String reportText = mReportEditorViewModel.getReportContent().getReportText();
        Optional<MultiMethodDictationTemplate> template = mReportEditorViewModel.getSelectedTemplate();
        // With no template selected, the template id is null.
        String templateId = template.isPresent() ? template.get().getTemplateId() : null;

        // The audio file is passed only when audio exists and is null otherwise, with the audio
        // type still WAV; the report type and draft type are fixed.
        return new MultiMethodDraftData(
            mStreamerState.hasAudioContent() ? mAudioFile : null, AudioType.WAV,
            reportText, ReportType.IMS_HTML,
            templateId, DraftType.INTELEDICTATION);
    }

    @Override
    public void handleSendToTranscriptionist() {
        DebugUtilities.printTrace("User clicked Send to Transcriptionist on dictation: " + mUniversalItemId);
        // The streamer is stopped before the silence check so the bytes tested are the final
        // audio.
        stopStreamer(mStreamerState);

        boolean confirmedToContinue = true;
        // Silent audio needs the user's confirmation; if it is declined, nothing is flushed or
        // sent.
        if (isAudioSilent()) {
            confirmedToContinue = mSendSilentDictationApprover.confirmSendBlankDictation();
        }

        if (confirmedToContinue) {
            sendToTranscriptionist();
        }
    }

    private boolean isAudioSilent() {
        // Checks a full copy of the audio against the streamer's format.
        return AudioUtilities.isSilence(getAudioBytes(mStreamerState), mStreamerState.getAudioFormat());
    }

    private void sendToTranscriptionist() {
        flushAudio(mStreamerState, mAudioFile);
        // The report content is captured on the calling thread, before the background send.
        final ReportContent reportContent = mReportEditorViewModel.getReportContent();
        getUnderlyingThreadCache().execute(new Runnable() {
            @Override
            public void run() {
                mIvCommunicator.sendToTranscriptionist(mUniversalItemId, mAudioFile, reportContent);

            }
        });
    }

    @Override
    public MultiMethodConfirmation confirmClosing() {
        checkStreamerState();

        if (hasAudioContent()) {
            stopStreamer(mStreamerState);
            return new MultiMethodConfirmation(
                    "The dictation has not been sent to the transcriptionists.",
                    SaveCommand.SEND_TO_TRANSCRIPTIONIST);
        }
        else if (hasReportContent()) {
            return new MultiMethodConfirmation("The dictation has not been signed.", SaveCommand.SIGN_REPORT);
        }
        return null;
    }

    private void checkStreamerState() {
        checkNotNull(mStreamerState, "Trying to access the dictation audio, but no streamer state");
    }

    @Override
    public void close() {
        mReportEditorViewModel.close();
    }
}
