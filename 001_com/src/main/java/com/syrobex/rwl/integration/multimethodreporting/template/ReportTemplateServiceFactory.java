/*
 * Produces the report template service that each provider call uses.
 */
package com.syrobex.rwl.integration.multimethodreporting.template;

import com.syrobex.multimethodreporting.lib.ReportTemplateService;

public interface ReportTemplateServiceFactory {

    ReportTemplateService createReportTemplateService();
}
