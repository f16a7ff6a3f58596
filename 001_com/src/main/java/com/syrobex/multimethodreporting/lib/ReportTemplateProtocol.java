package com.syrobex.multimethodreporting.lib;

import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;

/**
 * Singleton protocol whose service API is ReportTemplateService.
 */
public class ReportTemplateProtocol extends AbstractApplicationProtocol {

    private static final ReportTemplateProtocol mInstance = new ReportTemplateProtocol();
    private static final String MINOR_VERSION = "0";

    private ReportTemplateProtocol() {
        addException(TemporarilyUnavailableServiceException.class);
        addException(UnknownAuthorServiceException.class);
        addException(UnknownOwnerServiceException.class);
        addException(RefreshInProgressServiceException.class);
    }

    @Override
    public Class getServiceApi() {
        return ReportTemplateService.class;
    }

    @Override
    public String getMinorVersion() {
        return MINOR_VERSION;
    }

    public static ReportTemplateProtocol getInstance() {
        return mInstance;
    }
}
