/*
 * Contract for loading report templates for a given acting organization code.
 */
package com.syrobex.rwl.multimethodreporting.template;

public interface ReportTemplateFetcher {
    void fetchReportTemplates(String actingOrganizationCode);
}
