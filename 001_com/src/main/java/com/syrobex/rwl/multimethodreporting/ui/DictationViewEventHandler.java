/*
 * Receives the sign, save-draft and send-to-transcriptionist button events.
 */
package com.syrobex.rwl.multimethodreporting.ui;

public interface DictationViewEventHandler {

    void handleSignReport();

    void handleSaveDraft();

    void handleSendToTranscriptionist();

}
