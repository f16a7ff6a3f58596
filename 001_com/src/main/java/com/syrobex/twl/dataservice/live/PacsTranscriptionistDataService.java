/*
 * Holds the services for one PACS connection and hands them out through the
 * TranscriptionistDataService interface. Callers get instances from the static factory, which
 * passes the work to PacsTranscriptionistDataServiceUtils. That helper fetches the site
 * configuration and builds each service before calling the package-private constructor. All fields
 * are final and set once. The version-2 and version-3 getters return the same object as the
 * version-1 getter when that object reports support for the major version, and null otherwise, so
 * callers must null-check them.
 */
package com.syrobex.twl.dataservice.live;

import com.google.common.base.Preconditions;
import com.syrobex.lib.desktoputilities.FatalInitializationException;
import com.syrobex.lib.desktoputilities.session.SessionInfoProvider;
import com.syrobex.transcriptionistworklistservice.lib.TranscriptionistWorkflowServices1;
import com.syrobex.transcriptionistworklistservice.lib.TranscriptionistWorkflowServices2;
import com.syrobex.transcriptionistworklistservice.lib.TranscriptionistWorkflowServices3;
import com.syrobex.transcriptionistworklistservice.lib.TranscriptionistWorklistServices1;
import com.syrobex.transcriptionistworklistservice.lib.dictionaryservice.DictionaryServices1;
import com.syrobex.transcriptionistworklistservice.reporttemplateservice.lib.TranscriptionistReportTemplateService1;
import com.syrobex.transcriptionistworklistservice.reporttemplateservice.lib.TranscriptionistReportTemplateService2;
import com.syrobex.twl.dataservice.TranscriptionistDataService;
import com.syrobex.twl.integration.TranscriptionistDataServiceUser;
import com.syrobex.twl.util.TranscriptionistWorklistSiteConfiguration;

public class PacsTranscriptionistDataService implements TranscriptionistDataService {

    private final TranscriptionistDataServiceUser mTranscriptionistDataServiceUser;
    private final PacsTranscriptionistWorklistService mWorklistService;
    private final PacsTranscriptionistReportTemplateService mTemplateService;
    private final TranscriptionistWorklistSiteConfiguration mSiteConfiguration;
    private final DictionaryServices1 mDictionaryService;
    private final PacsTranscriptionistWorkflowService mWorkflowServices;
    private final String mPacsIdentifier;

    /**
     * Only the site configuration is null-checked here. The dictionary and template services
     * arrive as null when the server rejects them during creation, so their getters can return
     * null.
     */
    PacsTranscriptionistDataService(TranscriptionistDataServiceUser transcriptionistDataServiceUser,
                                    String pacsIdentifier,
                                    TranscriptionistWorklistSiteConfiguration siteConfiguration,
                                    DictionaryServices1 dictionaryService,
                                    PacsTranscriptionistWorkflowService workflowServices,
                                    PacsTranscriptionistWorklistService worklistService,
                                    PacsTranscriptionistReportTemplateService templateService) {
        mTranscriptionistDataServiceUser = transcriptionistDataServiceUser;
        mPacsIdentifier = pacsIdentifier;
        mWorklistService = worklistService;
        mTemplateService = templateService;
        // Guava throws a NullPointerException with this message, so a missing configuration fails
        // at construction rather than on first use.
        mSiteConfiguration = Preconditions.checkNotNull(siteConfiguration, "site configuration is null!");
        mDictionaryService = dictionaryService;
        mWorkflowServices = workflowServices;
    }

    /**
     * Throws FatalInitializationException when the control file, the workflow service or the
     * worklist service cannot be obtained. On success the returned service is already attached to
     * its worklist service.
     */
    public static TranscriptionistDataService createPacsTranscriptionistWorklistDataService(
            TranscriptionistDataServiceUser transcriptionistDataServiceUser,
            String pacsIdentifier, SessionInfoProvider sessionInfoProvider, boolean concurrentEditsAllowed)
            throws FatalInitializationException {

        return PacsTranscriptionistDataServiceUtils.createPacsTranscriptionistDataService(
                transcriptionistDataServiceUser, pacsIdentifier, sessionInfoProvider, concurrentEditsAllowed);
    }

    @Override
    public TranscriptionistWorklistSiteConfiguration getSiteConfiguration() {
        return mSiteConfiguration;
    }

    @Override
    public TranscriptionistDataServiceUser getUser() {
        return mTranscriptionistDataServiceUser;
    }

    @Override
    public TranscriptionistWorklistServices1 getTranscriptionistWorklistService() {
        return mWorklistService;
    }

    @Override
    public TranscriptionistWorkflowServices1 getTranscriptionistWorkflowService() {
        return mWorkflowServices;
    }

    @Override
    public TranscriptionistWorkflowServices2 getTranscriptionistWorkflowService2() {
        // For example, a workflow service supporting versions 1 and 2 is returned here, while the
        // version-3 getter below returns null for it.
        return mWorkflowServices.supportsMajorVersion(2) ? mWorkflowServices : null;
    }

    @Override
    public TranscriptionistWorkflowServices3 getTranscriptionistWorkflowService3() {
        return mWorkflowServices.supportsMajorVersion(3) ? mWorkflowServices : null;
    }

    @Override
    public DictionaryServices1 getDictionaryService() {
        return mDictionaryService;
    }

    @Override
    public TranscriptionistReportTemplateService1 getTemplateService() {
        // This is null when the server refused the template client during creation.
        return mTemplateService;
    }

    @Override
    public TranscriptionistReportTemplateService2 getTemplateService2() {
        // Returns null if the template service is null, because mTemplateService is checked
        // before it is dereferenced.
        return mTemplateService != null && mTemplateService.supportsMajorVersion(2) ? mTemplateService : null;
    }

    @Override
    public String getPacsIdentifier() {
        return mPacsIdentifier;
    }
}
