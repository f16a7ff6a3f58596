package com.syrobex.transcriptionistworklistservice.lib.exception;

/**
 * Raised when neither the server nor the client can answer a transcriptionist worklist query.
 */
public class TranscriptionistUnsupportedQueryServiceException extends TranscriptionistWorklistServiceException {
    public TranscriptionistUnsupportedQueryServiceException(String message) {
        super(message);
    }
}
