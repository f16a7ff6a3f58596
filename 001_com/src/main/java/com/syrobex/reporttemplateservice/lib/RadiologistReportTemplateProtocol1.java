package com.syrobex.reporttemplateservice.lib;

import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;
import com.syrobex.reporttemplateservice.lib.exception.RadiologistRevisionMismatchException;

/**
 * Singleton protocol whose service API is RadiologistReportTemplateService1.
 */
public class RadiologistReportTemplateProtocol1 extends AbstractApplicationProtocol {

    private static final RadiologistReportTemplateProtocol1 mInstance = new RadiologistReportTemplateProtocol1();
    private static final String MINOR_VERSION = "0";

    private RadiologistReportTemplateProtocol1() {
        addException(RadiologistRevisionMismatchException.class);
    }

    @Override
    public Class getServiceApi() {
        return RadiologistReportTemplateService1.class;
    }

    @Override
    public String getMinorVersion() {
        return MINOR_VERSION;
    }

    public static RadiologistReportTemplateProtocol1 getInstance() {
        return mInstance;
    }
}
