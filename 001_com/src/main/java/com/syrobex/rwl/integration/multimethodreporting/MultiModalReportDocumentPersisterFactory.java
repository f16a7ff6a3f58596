/*
 * Creates the template fetcher and quick-text persister on top of ReportTemplateProvider3 rather
 * than on a cache built here. Each create call builds its own supplier, which asks the data
 * service for the provider every time get is called. Nothing about the provider is captured when
 * the object is created. The synchronizer is handed to the created object unchanged.
 */
package com.syrobex.rwl.integration.multimethodreporting;

import com.google.common.base.Supplier;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.integration.multimethodreporting.template.MultiModalQuickTextPersister;
import com.syrobex.rwl.integration.multimethodreporting.template.MultiModalReportTemplateFetcher;
import com.syrobex.rwl.integration.multimethodreporting.template.ReportTemplateProvider3;
import com.syrobex.rwl.multimethodreporting.ReportDocumentPersisterFactory;
import com.syrobex.rwl.multimethodreporting.ReportDocumentPersisterFactory.QuickTextSynchronizer;
import com.syrobex.rwl.multimethodreporting.ReportDocumentPersisterFactory.ReportTemplateSynchronizer;
import com.syrobex.rwl.multimethodreporting.quicktext.QuickTextPersister;
import com.syrobex.rwl.multimethodreporting.template.ReportTemplateFetcher;

public class MultiModalReportDocumentPersisterFactory implements ReportDocumentPersisterFactory {
    @Override
    public ReportTemplateFetcher createTemplateFetcher(
            final WorklistDataService dataService,
            final ReportTemplateSynchronizer synchronizer) {
        final Supplier<ReportTemplateProvider3> reportTemplateProvider3Supplier = supplyTemplateProvider3(dataService);
        return new MultiModalReportTemplateFetcher(reportTemplateProvider3Supplier, synchronizer);
    }

    @Override
    public QuickTextPersister createQuickTextPersister(
            final WorklistDataService dataService,
            final QuickTextSynchronizer synchronizer) {
        final Supplier<ReportTemplateProvider3> reportTemplateProvider3Supplier = supplyTemplateProvider3(dataService);
        return new MultiModalQuickTextPersister(reportTemplateProvider3Supplier, synchronizer);
    }

    /**
     * The anonymous supplier holds the data service, not the provider. For example, if the data
     * service returns a different provider after createTemplateFetcher has run, the next get
     * returns that new one.
     */
    private static Supplier<ReportTemplateProvider3> supplyTemplateProvider3(final WorklistDataService dataService) {
        return new Supplier<ReportTemplateProvider3>() {
            @Override
            public ReportTemplateProvider3 get() {
                return dataService.getReportTemplateProvider3();
            }
        };
    }
}
