/*
 * Hands out a ReportExporter for one site, one patient and a raw list of clobs.
 */
package com.syrobex.rwl.reportexporter;

import DrariNix.Export.ReportExporter;

import java.util.List;

public interface ReportExporterFactory
{

    @SuppressWarnings("rawtypes")
    ReportExporter getReportExporter(final String siteId, final String patientId, final List clobs);

}
