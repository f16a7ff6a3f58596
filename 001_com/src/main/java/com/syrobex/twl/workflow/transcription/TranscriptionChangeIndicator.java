package com.syrobex.twl.workflow.transcription;

/**
 * Interface for checking if any changes have been made to the transcription panel.
 */
public interface TranscriptionChangeIndicator {
    /**
     * Returns true when the transcription panel holds unsaved changes.
     */
    boolean hasTranscriptionChanged();
}
