package com.syrobex.multimethodreporting.lib;

/**
 * Remote API of ReportConversionProtocol1: converting a CDA report to the report style of the
 * organization named.
 */
public interface ReportConversionService1 {
    public String convertReport(String fromStyle, String reportBody) throws CdaToHtmlTransformerException;
}
