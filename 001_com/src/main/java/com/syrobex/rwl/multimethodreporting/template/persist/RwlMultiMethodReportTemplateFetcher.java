/*
 * Fetches one user's report templates from the radiologist report template service, which it
 * reaches through the worklist data service, for the generic fetcher base class.
 */
package com.syrobex.rwl.multimethodreporting.template.persist;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.syrobex.lib.desktoputilities.persistence.AbstractFetcher;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.reporttemplateservice.lib.RadiologistReportTemplateService1;
import com.syrobex.rwl.dataservice.WorklistDataService;

import java.util.List;

public class RwlMultiMethodReportTemplateFetcher extends AbstractFetcher {

    public RwlMultiMethodReportTemplateFetcher(WorklistDataService worklistDataService, String username) {
        // Preconditions.checkNotNull throws NullPointerException, so a null service or user name
        // fails at construction rather than during a fetch.
        mWorklistDataService = Preconditions.checkNotNull(worklistDataService);
        mUsername = Preconditions.checkNotNull(username);
    }

    /**
     * Returns an empty list both when the service is absent from the current PACS and when it
     * throws ServiceException, so callers get a list either way. The service is looked up again on
     * every fetch.
     */
    @Override
    protected List doFetchItems() {

        List mmrTemplates;
        try {
            DebugUtilities.printTrace("Retrieving report templates for user: " + mUsername);
            RadiologistReportTemplateService1 mTemplateService = mWorklistDataService.getRadiologistReportTemplateService1();
            if (null == mTemplateService) {
                DebugUtilities.printTrace("Report template service not available on current PACS, returning empty template list");
                return Lists.newArrayList();
            }

            mmrTemplates = mTemplateService.getReportTemplates(mUsername);
            DebugUtilities.printTrace("Retrieved " + mmrTemplates.size() + " templates from the service for user " + mUsername);
        } catch (ServiceException ex) {
            DebugUtilities.printException("Failed to load report templates from service", ex);
            mmrTemplates = Lists.newArrayList();
        }
        return mmrTemplates;
    }

    /**
     * Only logs the exception.
     */
    @Override
    protected void handleException(Exception exception) {
        DebugUtilities.printException("Error fetching multi method templates", exception);
    }

    private final String mUsername;
    private final WorklistDataService mWorklistDataService;
}
