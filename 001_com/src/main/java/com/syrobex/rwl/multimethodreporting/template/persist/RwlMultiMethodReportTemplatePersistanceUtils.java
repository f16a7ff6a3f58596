/*
 * Supplies a Callable that loads all document models from the report template service so the load
 * can run on another thread; the retrieval itself is synchronous and happens whenever call() runs.
 */
package com.syrobex.rwl.multimethodreporting.template.persist;

import com.google.common.collect.Lists;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.reporttemplateservice.lib.RadiologistReportTemplateService1;
import com.syrobex.rwl.dataservice.WorklistDataService;

import java.util.Collection;
import java.util.concurrent.Callable;

public class RwlMultiMethodReportTemplatePersistanceUtils {

    /**
     * Each call returns a new Callable bound to the given data service.
     */
    public static Callable createDocumentModelRetrieverCallable(WorklistDataService worklistDataService) {
        return new DocumentModelRetrieverCallable(worklistDataService);
    }

    /**
     * The user name is read only for logging, since getDocumentModels takes no user. Returns an
     * empty list when the service is absent or throws ServiceException, so the Callable yields a
     * collection in those cases.
     */
    static Collection fetchTemplateDocModelsAsync(WorklistDataService worklistDataService) {
        Collection documentModels;
        try {
            String username = worklistDataService.getUser().getUsername();
            DebugUtilities.printTrace("Retrieving document models for user: " + username);

            RadiologistReportTemplateService1 mTemplateService = worklistDataService.getRadiologistReportTemplateService1();
            if (null == mTemplateService) {
                DebugUtilities.printTrace("Report template service version 1 not available on current PACS, returning empty document model list");
                return Lists.newArrayList();
            }

            documentModels = mTemplateService.getDocumentModels();
            DebugUtilities.printTrace("Retrieved " + documentModels.size() + " document models for user " + username);
        } catch (ServiceException ex) {
            DebugUtilities.printException("Failed to load report templates from service", ex);
            documentModels = Lists.newArrayList();
        }
        return documentModels;
    }
}
