/*
 * Describes the single version of the report conversion protocol: the interface clients get a
 * proxy for, its minor version, and the one failure type it carries across the wire.
 * ReportConversionServiceClient hands the shared instance to its Service.
 */
package com.syrobex.multimethodreporting.lib;

import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;

/**
 * Singleton protocol whose service API is ReportConversionService1.
 */
public class ReportConversionProtocol1 extends AbstractApplicationProtocol {

    private static final ReportConversionProtocol1 mInstance = new ReportConversionProtocol1();
    private static final String MINOR_VERSION = "0";

    private ReportConversionProtocol1() {
        // No transfer class is registered, because convertReport takes and returns only strings.
        addException(CdaToHtmlTransformerException.class);
    }

    @Override
    public Class getServiceApi() {
        return ReportConversionService1.class;
    }

    @Override
    public String getMinorVersion() {
        return MINOR_VERSION;
    }

    public static ReportConversionProtocol1 getInstance() {
        return mInstance;
    }
}
