/*
 * Carries out the user's completion actions on the current multi-modal dictation: sending it to a
 * transcriptionist, signing it and saving a draft. Each public method must run on the event
 * dispatch thread. It gets the current dictation from the DictationManager, failing if there is
 * none or it has the wrong type. It reads what it needs from that dictation on that thread and
 * then passes only the IvCommunicator call to a pooled background thread. Send and sign disable
 * the external application's GUI as soon as the task is queued, without waiting for it to finish.
 */
package com.syrobex.rwl.integration.multimethodreporting;

import GuiUtilities.Event.EventQueueUtilities;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Optional;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.dictation.DictationSystemUtilities;
import com.syrobex.rwl.dictation.ReportContent;
import com.syrobex.rwl.dictation.SendSilentDictationApprover;
import com.syrobex.rwl.integration.multimethodreporting.exception.MultiMethodReportingException;
import com.syrobex.rwl.integration.multimethodreporting.external.ExternalApplicationController;
import com.syrobex.rwl.integration.multimethodreporting.external.communication.IvCommunicator;
import com.syrobex.rwl.integration.multimethodreporting.model.MultiModalReportingDictation;
import com.syrobex.rwl.multimethodreporting.MultiMethodDictationException;
import com.syrobex.rwl.multimethodreporting.MultiMethodDictationTemplate;
import com.syrobex.rwl.multimethodreporting.MultiMethodDraftData;
import com.syrobex.rwl.multimethodreporting.MultiMethodReportingDictation;
import com.syrobex.tools.lib.concurrent.CallableUtilities;

import java.awt.Component;
import java.io.File;

public final class DefaultCompleteDictationListener implements CompleteDictationListener {

    private final DictationManager mDictationManager;
    private final ExternalApplicationController mExternalApplicationController;
    @VisibleForTesting
    final IvCommunicator mIvCommunicator;

    public DefaultCompleteDictationListener(final DictationManager dictationManager,
            final ExternalApplicationController externalApplicationController, final IvCommunicator ivCommunicator) {
        mDictationManager = dictationManager;
        mExternalApplicationController = externalApplicationController;
        mIvCommunicator = ivCommunicator;
    }

    @Override
    public void sendCurrentToTranscriptionist(final Component popupParent) {
        // The dictation and the editor are GUI state, so any other thread fails here before
        // touching them.
        EventQueueUtilities.ensureEventDispatcherThread();

        MultiModalReportingDictation currentDictation = extractCurrentDictation();

        // Copies the editor's text into the dictation, so getReportText below returns the latest
        // edits rather than older text.
        mExternalApplicationController.updateCurrentDictationWithEditorText();

        SendSilentDictationApprover silentDictationApprover =
                DictationSystemUtilities.createSilentDictationApprover(popupParent);

        // When this returns false, nothing is sent and the GUI stays enabled, so the user can
        // carry on with the dictation.
        if (!DictationSystemUtilities.shouldSaveAudioAndWarn(currentDictation.isAudioSilent(), silentDictationApprover)) {
            return;
        }

        // The item ID, audio file and report content are read here on the GUI thread; only the
        // communicator call runs in the background.
        sendToTranscriptionist(currentDictation.getUniversalItemId(), currentDictation.getAudioFile(),
                currentDictation.getReportText());

        // Runs straight after queueing, so the GUI is disabled even if the background send later
        // fails.
        mExternalApplicationController.disableGui();
    }

    @Override
    public void signCurrentReport() {
        EventQueueUtilities.ensureEventDispatcherThread();

        DebugUtilities.printDebug("Updating the current dictation with the editor text.");
        // Must come before the report text is finalized below, or the signed text would leave out
        // the latest editor changes.
        mExternalApplicationController.updateCurrentDictationWithEditorText();

        MultiModalReportingDictation currentDictation = extractCurrentDictation();

        // finalizeReportText runs on the GUI thread; the finalized content is what the background
        // task sends.
        signReport(currentDictation.getUniversalItemId(), currentDictation.finalizeReportText());

        mExternalApplicationController.disableGui();
    }

    @Override
    public void saveDraft() throws MultiMethodReportingException {
        EventQueueUtilities.ensureEventDispatcherThread();
        DebugUtilities.printTrace("Saving draft...");

        final MultiModalReportingDictation currentDictation = extractCurrentDictation();

        try {
            // The data is flushed first, so the edit stream audio file read below is complete on
            // disk; if the flush fails, the exception is wrapped and nothing is saved.
            currentDictation.flushDataForDraft();
        } catch (MultiMethodDictationException e) {
            throw new MultiMethodReportingException("Failed to flush edit stream data to disk", e);
        }

        File wavFile = currentDictation.getEditStreamAudioFile();
        MultiMethodDictationTemplate template = currentDictation.getSelectedTemplate();
        // Stays null when no template is selected, and null is then passed to the draft builders.
        String templateId = null;
        if (template != null) {
            templateId = template.getTemplateId();
        }

        // Choice of draft: live gives audio plus template; interactive from a draft gives audio,
        // text and template; interactive not from a draft gives text and template only; a
        // dictation that is neither passes null on to the communicator.
        MultiMethodDraftData draftData = null;
        if (currentDictation.isLive()) {
            draftData = MultiModalDraftDataBuilder.buildMMRLiveDraftData(wavFile, templateId);
        } else if (currentDictation.isInteractive()) {
            ReportContent reportText = currentDictation.getReportText();

            if (currentDictation.isWorkingFromDraft()) {
                draftData = MultiModalDraftDataBuilder.buildMMRInteractiveDraftData(wavFile, reportText.getReportText(),
                        templateId);
            } else {
                draftData = MultiModalDraftDataBuilder.buildMMRInteractiveLiveBypassDraftData(reportText.getReportText(), templateId);

            }
        }

        saveDraft(currentDictation, draftData);
    }

    private void saveDraft(final MultiModalReportingDictation currentDictation,
            final MultiMethodDraftData draftData) {
        // Runs on the shared thread cache, so this method returns before the draft is saved and an
        // error in the task does not reach the caller.
        CallableUtilities.getUnderlyingThreadCache().execute(new Runnable() {

            @Override
            public void run() {
                mIvCommunicator.saveDraft(currentDictation.getUniversalItemId(), draftData);
            }
        });
    }

    private void sendToTranscriptionist(final UniversalWorkflowItemId itemId, final File audio, final ReportContent reportText) {
        CallableUtilities.getUnderlyingThreadCache().execute(new Runnable() {

            @Override
            public void run() {
                mIvCommunicator.sendToTranscriptionist(itemId, audio, reportText);
            }
        });
    }

    private void signReport(final UniversalWorkflowItemId itemId, final ReportContent reportText) {
        CallableUtilities.getUnderlyingThreadCache().execute(new Runnable() {

            @Override
            public void run() {
                mIvCommunicator.signReport(itemId, reportText);
            }
        });
    }

    private MultiModalReportingDictation extractCurrentDictation() {
        Optional<MultiMethodReportingDictation> optionalCurrent = mDictationManager.getCurrentDictation();
        // An absent current dictation is reported as a NullPointerException carrying this message,
        // not as an empty result.
        if (!optionalCurrent.isPresent()) {
            throw new NullPointerException("Current dictation should not be null at this point.");
        }
        // Only the multi-modal type carries the edit-stream, template and finalize calls used
        // above, so any other dictation type is rejected.
        if (!(optionalCurrent.get() instanceof MultiModalReportingDictation)) {
            throw new IllegalStateException("Expected current dictation to be of class "
                    +MultiModalReportingDictation.class.getName() + " but was " + optionalCurrent.getClass().getName());
        }
        return (MultiModalReportingDictation) optionalCurrent.get();
    }

}
