/*
 * Exception for report template service failures; it carries a message and its cause, and the
 * revision mismatch exception extends it.
 */
package com.syrobex.transcriptionistworklistservice.reporttemplateservice.lib.exception;

import com.syrobex.lib.serialization.exception.ServiceException;

public class TranscriptionistReportTemplateException extends ServiceException {

    public TranscriptionistReportTemplateException(String message, Throwable e) {
        super(message, e);
    }
}
