/*
 * Supplies RemoteReportExporter instances built from the current session. Each call reads the base
 * URL, username and session-id tracker from the stored SessionInfoProvider at that moment, then
 * pairs them with the site, patient and clobs the caller passes in.
 */
package com.syrobex.rwl.reportexporter;

import DrariNix.Export.RemoteReportExporter;
import DrariNix.Export.ReportExporter;

import com.syrobex.lib.desktoputilities.session.SessionInfoProvider;

import java.util.List;

public class PacsReportExporterFactory
    implements ReportExporterFactory
{

    public PacsReportExporterFactory(final SessionInfoProvider sessionInfoProvider)
    {
        mSessionInfoProvider = sessionInfoProvider;
    }

    @Override
    @SuppressWarnings("rawtypes")
    public ReportExporter getReportExporter(final String siteId, final String patientId, final List clobs)
    {
        return new RemoteReportExporter(mSessionInfoProvider.getBaseUrl(), mSessionInfoProvider.getUsername(),
                mSessionInfoProvider.getSessionIdTracker(), siteId, patientId, clobs);
    }

    private final SessionInfoProvider mSessionInfoProvider;

}
