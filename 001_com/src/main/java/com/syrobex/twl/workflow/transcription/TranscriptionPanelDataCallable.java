/*
 * Loads the dictation data for one transcription item as a Callable. When the data service offers
 * the newer workflow service, it fetches dictation data through that service. Otherwise it falls
 * back to fetching audio data through the original workflow service.
 */
package com.syrobex.twl.workflow.transcription;

import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistItemId;
import com.syrobex.twl.dataservice.TranscriptionistDataService;

import java.util.concurrent.Callable;

final class TranscriptionPanelDataCallable implements Callable<TranscriptionPanelDataUtils.TranscriptionPanelDictationData> {

    final TranscriptionistDataService service;

    final TranscriptionistItemId transcriptionistItemId;

    TranscriptionPanelDataCallable(TranscriptionistDataService service, TranscriptionistItemId transcriptionistItemId) {
        this.service = service;
        this.transcriptionistItemId = transcriptionistItemId;
    }

    @Override
    public TranscriptionPanelDataUtils.TranscriptionPanelDictationData call() throws Exception {
        // The newer service is preferred whenever its getter returns non-null; the getter is
        // called again for the actual request.
        if (service.getTranscriptionistWorkflowService3() != null) {
            return TranscriptionPanelDataUtils.getTranscriptionPanelDicationData(
                    service.getTranscriptionistWorkflowService3(), transcriptionistItemId);
        } else {
            return TranscriptionPanelDataUtils.getTranscriptionPanelAudioData(
                    service.getTranscriptionistWorkflowService(), transcriptionistItemId);
        }
    }
}
