/*
 * Exception for document model failures in the report template service, carrying a message and its
 * cause.
 */
package com.syrobex.transcriptionistworklistservice.reporttemplateservice.lib.exception;

import com.syrobex.lib.serialization.exception.ServiceException;

public class TranscriptionistDocumentModelException extends ServiceException {

    public TranscriptionistDocumentModelException(String message, Throwable e) {
        super(message, e);
    }
}
