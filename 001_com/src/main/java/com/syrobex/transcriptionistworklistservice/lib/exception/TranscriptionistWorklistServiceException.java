/*
 * Checked ServiceException subtype that the transcriptionist worklist query failures extend; it
 * takes a message alone, or a message and a cause.
 */
package com.syrobex.transcriptionistworklistservice.lib.exception;

import com.syrobex.lib.serialization.exception.ServiceException;

/**
 * Base type of the transcriptionist worklist query failures.
 */
public class TranscriptionistWorklistServiceException extends ServiceException {
    public TranscriptionistWorklistServiceException(String message) {
        super(message);
    }

    /**
     * Passes the cause to ServiceException, so the underlying failure stays attached.
     */
    public TranscriptionistWorklistServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
