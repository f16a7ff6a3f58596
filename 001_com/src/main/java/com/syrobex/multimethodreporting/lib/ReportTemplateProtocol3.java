package com.syrobex.multimethodreporting.lib;

import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;

/**
 * Singleton protocol whose service API is ReportTemplateService3; adds the quick text editing failures.
 */
public class ReportTemplateProtocol3 extends AbstractApplicationProtocol {

    private static final ReportTemplateProtocol3 mInstance = new ReportTemplateProtocol3();
    private static final String MINOR_VERSION = "0";

    private ReportTemplateProtocol3() {
        addException(TemporarilyUnavailableServiceException.class);
        addException(UnknownAuthorServiceException.class);
        addException(UnknownOwnerServiceException.class);
        addException(RefreshInProgressServiceException.class);
        addException(InvalidQuickTextServiceException.class);
        addException(DuplicateQuickTextNameServiceException.class);
        addException(InvalidQuickTextIdServiceException.class);
        addException(QuickTextConflictServiceException.class);
    }

    @Override
    public Class getServiceApi() {
        return ReportTemplateService3.class;
    }

    @Override
    public String getMinorVersion() {
        return MINOR_VERSION;
    }

    public static ReportTemplateProtocol3 getInstance() {
        return mInstance;
    }
}
