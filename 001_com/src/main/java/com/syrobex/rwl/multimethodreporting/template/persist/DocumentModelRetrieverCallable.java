/*
 * Wraps document-model retrieval in a Callable so an executor can run it; call() delegates to the
 * persistence utility with the data service given at construction.
 */
package com.syrobex.rwl.multimethodreporting.template.persist;

import com.syrobex.rwl.dataservice.WorklistDataService;

import java.util.Collection;
import java.util.concurrent.Callable;

final class DocumentModelRetrieverCallable implements Callable<Collection> {

    DocumentModelRetrieverCallable(WorklistDataService worklistDataService) {
        this.worklistDataService = worklistDataService;
    }
    
    @Override
    public Collection call() throws Exception {
        return RwlMultiMethodReportTemplatePersistanceUtils.fetchTemplateDocModelsAsync(worklistDataService);
    }
    
    final WorklistDataService worklistDataService;
    
}
