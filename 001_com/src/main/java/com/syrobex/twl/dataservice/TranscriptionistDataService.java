/*
 * Declares one source for the service clients a worklist needs: three workflow services, a
 * worklist service, a dictionary service, two report template services, the site configuration,
 * the current user and a PACS identifier. The worklist tab passes an instance on to its panel
 * builder. The data service registry records which instance supplied each worklist item.
 */
package com.syrobex.twl.dataservice;

import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.transcriptionistworklistservice.lib.TranscriptionistWorkflowServices1;
import com.syrobex.transcriptionistworklistservice.lib.TranscriptionistWorkflowServices2;
import com.syrobex.transcriptionistworklistservice.lib.TranscriptionistWorkflowServices3;
import com.syrobex.transcriptionistworklistservice.lib.TranscriptionistWorklistServices1;
import com.syrobex.transcriptionistworklistservice.lib.dictionaryservice.DictionaryServices1;
import com.syrobex.transcriptionistworklistservice.reporttemplateservice.lib.TranscriptionistReportTemplateService1;
import com.syrobex.transcriptionistworklistservice.reporttemplateservice.lib.TranscriptionistReportTemplateService2;
import com.syrobex.twl.integration.TranscriptionistDataServiceUser;
import com.syrobex.twl.util.TranscriptionistWorklistSiteConfiguration;

public interface TranscriptionistDataService {

    TranscriptionistWorkflowServices1 getTranscriptionistWorkflowService();

    TranscriptionistWorkflowServices2 getTranscriptionistWorkflowService2();

    TranscriptionistWorkflowServices3 getTranscriptionistWorkflowService3();

    /**
     * Of all the getters here, only this one declares ServiceException, so callers must handle a
     * failure to obtain the worklist service.
     */
    TranscriptionistWorklistServices1 getTranscriptionistWorklistService() throws ServiceException;

    DictionaryServices1 getDictionaryService();

    TranscriptionistWorklistSiteConfiguration getSiteConfiguration();

    TranscriptionistDataServiceUser getUser();

    TranscriptionistReportTemplateService1 getTemplateService();

    TranscriptionistReportTemplateService2 getTemplateService2();

    String getPacsIdentifier();
}
