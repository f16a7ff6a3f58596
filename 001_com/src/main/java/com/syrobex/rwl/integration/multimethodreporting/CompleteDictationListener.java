package com.syrobex.rwl.integration.multimethodreporting;

import com.syrobex.rwl.integration.multimethodreporting.exception.MultiMethodReportingException;

import java.awt.Component;

public interface CompleteDictationListener {

    /**
     * Initiate forwarding of dictation to transcriptionist
     */
    void sendCurrentToTranscriptionist(final Component popupParent);

    /**
     * Initiate sign of current dictation
     */
    void signCurrentReport();

    /**
     * Throws when the current dictation's data cannot be flushed to disk; the draft upload itself
     * runs asynchronously.
     */
    void saveDraft() throws MultiMethodReportingException;
}
