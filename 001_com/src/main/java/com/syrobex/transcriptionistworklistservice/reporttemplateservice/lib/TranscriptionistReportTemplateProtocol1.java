package com.syrobex.transcriptionistworklistservice.reporttemplateservice.lib;

import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;
import com.syrobex.transcriptionistworklistservice.reporttemplateservice.lib.exception.TranscriptionistReportTemplateException;
import com.syrobex.transcriptionistworklistservice.reporttemplateservice.lib.exception.TranscriptionistRevisionMismatchException;

/**
 * Singleton protocol whose service API is TranscriptionistReportTemplateService1.
 */
public class TranscriptionistReportTemplateProtocol1 extends AbstractApplicationProtocol {

    private static final TranscriptionistReportTemplateProtocol1 mInstance = new TranscriptionistReportTemplateProtocol1();
    private static final String MINOR_VERSION = "0";

    private TranscriptionistReportTemplateProtocol1() {
        addException(TranscriptionistReportTemplateException.class);
        addException(TranscriptionistRevisionMismatchException.class);
    }

    @Override
    public Class getServiceApi() {
        return TranscriptionistReportTemplateService1.class;
    }

    @Override
    public String getMinorVersion() {
        return MINOR_VERSION;
    }

    public static TranscriptionistReportTemplateProtocol1 getInstance() {
        return mInstance;
    }
}
