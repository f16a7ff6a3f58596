/*
 * Report template exception kept as its own subtype for revision mismatches; its constructor takes
 * an Exception, not any Throwable, as the cause.
 */
package com.syrobex.transcriptionistworklistservice.reporttemplateservice.lib.exception;

public class TranscriptionistRevisionMismatchException extends TranscriptionistReportTemplateException {

    private static final long serialVersionUID = 2187818639436510175L;

    public TranscriptionistRevisionMismatchException(String message, Exception e) {
        super(message, e);
    }
}
