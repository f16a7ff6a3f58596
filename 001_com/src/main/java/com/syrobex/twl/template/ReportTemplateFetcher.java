/*
 * Loads report templates for one user from the version 1 template service of the data service. A
 * missing service and a ServiceException both yield a new empty list rather than an exception. The
 * handleException hook only logs what it receives, so neither path here reports a failure to the
 * caller.
 */
package com.syrobex.twl.template;

import com.google.common.collect.Lists;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodReportTemplate;
import com.syrobex.lib.desktoputilities.persistence.AbstractFetcher;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.transcriptionistworklistservice.reporttemplateservice.lib.TranscriptionistReportTemplateService1;
import com.syrobex.twl.dataservice.TranscriptionistDataService;

import java.util.List;

public class ReportTemplateFetcher extends AbstractFetcher {

    private final TranscriptionistDataService mTranscriptionistDataService;
    private final String mUsername;

    public ReportTemplateFetcher(TranscriptionistDataService transcriptionistDataService, String username) {
        mTranscriptionistDataService = transcriptionistDataService;
        mUsername = username;
    }

    @Override
    protected List<MultiMethodReportTemplate> doFetchItems() {
        try {
            DebugUtilities.printTrace("Retrieving report templates for user: " + mUsername);
            TranscriptionistReportTemplateService1 templateService = mTranscriptionistDataService.getTemplateService();
            // A null service means the data service has no template support, and an empty list
            // lets the caches show no templates instead of failing.
            if (templateService == null) {
                DebugUtilities.printTrace("Report template service not available on current PACS, returning empty template list");
                return Lists.newArrayList();
            }
            // The service is queried by user name, and the list it returns is passed on without
            // copying.
            List<MultiMethodReportTemplate> templates = templateService.getReportTemplates(mUsername);
            DebugUtilities.printTrace("Retrieved " + templates.size() + " templates from the service for user " + mUsername);
            return templates;
        } catch (ServiceException e) {
            DebugUtilities.printException("Failed to load report templates from service", e);
            // A service failure is logged and turned into an empty result, so callers cannot tell
            // it from a user who has no templates.
            return Lists.newArrayList();
        }
    }

    @Override
    protected void handleException(Exception e) {
        DebugUtilities.printException("Error fetching multi method templates", e);
    }

}
