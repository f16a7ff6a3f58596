package com.syrobex.transcriptionistworklistservice.lib.exception;

import com.syrobex.lib.serialization.exception.ServiceException;

/**
 * Base type of the transcriptionist workflow failures registered by the transcriptionist workflow
 * protocols.
 */
public class TranscriptionistWorkflowException extends ServiceException {
    public TranscriptionistWorkflowException(String message) {
        super(message);
    }

    public TranscriptionistWorkflowException(String message, Throwable cause) {
        super(message, cause);
    }
}
