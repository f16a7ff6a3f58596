package com.syrobex.transcriptionistworklistservice.reporttemplateservice.lib;

import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;
import com.syrobex.transcriptionistworklistservice.reporttemplateservice.lib.exception.TranscriptionistDocumentModelException;
import com.syrobex.transcriptionistworklistservice.reporttemplateservice.lib.exception.TranscriptionistReportTemplateException;
import com.syrobex.transcriptionistworklistservice.reporttemplateservice.lib.exception.TranscriptionistRevisionMismatchException;

/**
 * Singleton protocol whose service API is TranscriptionistReportTemplateService2; adds the document
 * model failure to the exceptions of protocol 1.
 */
public class TranscriptionistReportTemplateProtocol2 extends AbstractApplicationProtocol {

    private static final TranscriptionistReportTemplateProtocol2 mInstance = new TranscriptionistReportTemplateProtocol2();
    private static final String MINOR_VERSION = "0";

    private TranscriptionistReportTemplateProtocol2() {
        addException(TranscriptionistReportTemplateException.class);
        addException(TranscriptionistRevisionMismatchException.class);
        addException(TranscriptionistDocumentModelException.class);
    }

    @Override
    public Class getServiceApi() {
        return TranscriptionistReportTemplateService2.class;
    }

    @Override
    public String getMinorVersion() {
        return MINOR_VERSION;
    }

    public static TranscriptionistReportTemplateProtocol2 getInstance() {
        return mInstance;
    }
}
