/*
 * Supplies the signed-in transcriptionist's quick texts to the AbstractFetcher base. doFetchItems
 * asks the data service for its template service and, when there is one, requests the quick texts
 * for the data service user's name. If the service is missing or throws ServiceException, it
 * returns a new empty list, so a list comes back on either path.
 */
package com.syrobex.twl.quickText;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.syrobex.lib.desktoputilities.persistence.AbstractFetcher;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.transcriptionistworklistservice.reporttemplateservice.lib.TranscriptionistReportTemplateService1;
import com.syrobex.twl.dataservice.TranscriptionistDataService;

import java.util.List;

/**
 * Fetches the signed-in transcriptionist's quick texts from the report template service; an
 * empty list when the PACS has no such service or the call fails.
 */
public class MultiMethodQuickTextFetcher extends AbstractFetcher {

    /**
     * Checked for null at construction, so doFetchItems can use it without a guard.
     */
    private final TranscriptionistDataService mDataService;

    public MultiMethodQuickTextFetcher(TranscriptionistDataService dataService) {
        mDataService = Preconditions.checkNotNull(dataService);
    }

    @Override
    protected void handleException(Exception e) {
        DebugUtilities.printException("Error fetching multi method quicktexts", e);
    }

    @Override
    protected List doFetchItems() {
        TranscriptionistReportTemplateService1 service = mDataService.getTemplateService();
        // A null service means the connected server offers no template service; an empty list
        // keeps the caller working instead of failing.
        if (service == null) {
            DebugUtilities.printTrace("Report template service not available on current PACS, returning empty quick text list");
            return Lists.newArrayList();
        }
        try {
            // Only ServiceException is caught here; any other exception leaves this method for the
            // base to handle.
            return service.getQuickTexts(mDataService.getUser().getUsername());
        } catch (ServiceException exception) {
            // Logged and swallowed, so a failed load looks the same to the caller as an author
            // with no quick texts.
            DebugUtilities.printException("Failed to load quick texts from service", exception);
            return Lists.newArrayList();
        }
    }
}
