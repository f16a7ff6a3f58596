/*
 * Checked exception for failures in the report store code; ReportTemplateRetriever declares it on
 * template retrieval, and each constructor passes its message and/or cause to Exception.
 */
package com.syrobex.lib.mmodal.report.store;

@SuppressWarnings("serial")
public class MultiModalDocumentProviderException extends Exception {
    public MultiModalDocumentProviderException(final String message) {
        super(message);
    }

    public MultiModalDocumentProviderException(final String message, final Throwable cause) {
        super(message, cause);
    }

    public MultiModalDocumentProviderException(final Throwable cause) {
        super(cause);
    }
}
