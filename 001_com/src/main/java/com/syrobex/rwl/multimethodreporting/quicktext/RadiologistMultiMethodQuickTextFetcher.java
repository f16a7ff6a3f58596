/*
 * Loads the signed-in user's quick texts from the radiologist report template service, which is
 * looked up through the worklist data service on every fetch. A missing service gives an empty
 * list. A ServiceException is logged and also gives an empty list, so from the returned value
 * alone both cases look the same as having no quick texts.
 */
package com.syrobex.rwl.multimethodreporting.quicktext;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodQuickText;
import com.syrobex.lib.desktoputilities.persistence.AbstractFetcher;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.reporttemplateservice.lib.RadiologistReportTemplateService1;
import com.syrobex.rwl.dataservice.WorklistDataService;

import java.util.List;

public class RadiologistMultiMethodQuickTextFetcher extends AbstractFetcher {

    private final WorklistDataService mWorklistDataService;
    private final String mUsername;

    public RadiologistMultiMethodQuickTextFetcher(WorklistDataService worklistDataService, String username) {
        this.mWorklistDataService = Preconditions.checkNotNull(worklistDataService);
        this.mUsername = Preconditions.checkNotNull(username);
    }

    @Override
    protected void handleException(Exception e) {
        // Only logs the exception and does not rethrow it.
        DebugUtilities.printException("Error fetching multi method quicktexts", e);
    }

    @Override
    protected List doFetchItems() {

        List<MultiMethodQuickText> quickTextList;

        try {
            DebugUtilities.printTrace("Getting quick texts for signed in user...");

            // The service is looked up on each fetch rather than kept in a field, so a later fetch
            // can use a service that was null on an earlier one.
            RadiologistReportTemplateService1 praService = mWorklistDataService.getRadiologistReportTemplateService1();
            if (praService == null) {
                DebugUtilities.printTrace("RadiologistReportTemplate service not available on current PACS, returning empty quick text list");
                return Lists.newArrayList();
            }

            // The user name fixed at construction decides whose quick texts are requested.
            quickTextList = praService.getQuickTexts(mUsername);
            DebugUtilities.printTrace("Received: " + quickTextList.size() + " quick texts. ");
        } catch (ServiceException exception) {
            DebugUtilities.printException("Failed to load quick texts from service", exception);
            // Falling back to an empty list means a failed call returns normally instead of
            // throwing out of doFetchItems.
            quickTextList = Lists.newArrayList();
        }

        return quickTextList;
    }
}
