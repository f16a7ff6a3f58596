/*
 * Serves report templates and quick texts by opening a new template client from the session on
 * every call and forwarding to it. The version-1 operations use the plain client.
 * getDocumentModels, updateReportTemplate and deleteReportTemplate require the client to also
 * implement version 2, and throw UnsupportedProtocolException when it does not.
 * supportsMajorVersion answers from the set fixed at construction, without contacting the server.
 */
package com.syrobex.twl.dataservice.live;

import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodQuickText;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodReportTemplate;
import com.syrobex.lib.desktoputilities.session.SessionInfoProvider;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.lib.serialization.exception.UnsupportedProtocolException;
import com.syrobex.transcriptionistworklistservice.reporttemplateservice.lib.TranscriptionistReportTemplateClient;
import com.syrobex.transcriptionistworklistservice.reporttemplateservice.lib.TranscriptionistReportTemplateService1;
import com.syrobex.transcriptionistworklistservice.reporttemplateservice.lib.TranscriptionistReportTemplateService2;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;

final class PacsTranscriptionistReportTemplateService implements TranscriptionistReportTemplateService2 {
    private final SessionInfoProvider mSessionInfoProvider;
    /**
     * Major version numbers as Integer values, filled by the creating code from a probe of the
     * server's client.
     */
    private final HashSet mSupportedVersions;


    public PacsTranscriptionistReportTemplateService(SessionInfoProvider sessionInfoProvider,
                                                     HashSet supportedMajorVersions) {
        mSessionInfoProvider = sessionInfoProvider;
        mSupportedVersions = supportedMajorVersions;
    }

    @Override
    public MultiMethodQuickText updateQuickText(MultiMethodQuickText object) throws ServiceException {
        // Opening a client per call means each request uses the base URL, username and session ID
        // the provider reports at that moment.
        return createTemplateClient(mSessionInfoProvider).updateQuickText(object);
    }

    @Override
    public List getReportTemplates(String multiMethodAuthor) throws ServiceException {
        return createTemplateClient(mSessionInfoProvider).getReportTemplates(multiMethodAuthor);
    }

    @Override
    public List getQuickTexts(String multiMethodAuthor) throws ServiceException {
        return createTemplateClient(mSessionInfoProvider).getQuickTexts(multiMethodAuthor);
    }

    @Override
    public boolean deleteQuickText(String quickTextId) throws ServiceException {
        return createTemplateClient(mSessionInfoProvider).deleteQuickText(quickTextId);
    }

    @Override
    public MultiMethodQuickText createQuickText(MultiMethodQuickText template) throws ServiceException {
        return createTemplateClient(mSessionInfoProvider).createQuickText(template);
    }

    @Override
    public MultiMethodReportTemplate createReportTemplate(MultiMethodReportTemplate template)
            throws ServiceException {
        return createTemplateClient(mSessionInfoProvider).createReportTemplate(template);
    }

    @Override
    public Collection getDocumentModels() throws ServiceException {
        // Needs a version-2 client. When the server's client lacks version 2, this throws instead
        // of returning an empty collection.
        return createTemplateClient2(mSessionInfoProvider).getDocumentModels();
    }

    @Override
    public MultiMethodReportTemplate updateReportTemplate(MultiMethodReportTemplate template)
            throws ServiceException {
        return createTemplateClient2(mSessionInfoProvider).updateReportTemplate(template);
    }

    @Override
    public boolean deleteReportTemplate(MultiMethodReportTemplate template) throws ServiceException {
        return createTemplateClient2(mSessionInfoProvider).deleteReportTemplate(template);
    }

    public boolean supportsMajorVersion(int majorVersion) {
        // The int argument is autoboxed to Integer for the lookup. With the set {1, 2}, the value
        // 2 gives true and 3 gives false.
        return mSupportedVersions.contains(majorVersion);
    }

    private static TranscriptionistReportTemplateService1 createTemplateClient(
            SessionInfoProvider sessionInfoProvider) throws ServiceException {
        return TranscriptionistReportTemplateClient.createTranscriptionistReportTemplateClient(
                sessionInfoProvider.getBaseUrl(),
                sessionInfoProvider.getUsername(), sessionInfoProvider.getSessionId());
    }

    private static TranscriptionistReportTemplateService2 createTemplateClient2(
            SessionInfoProvider sessionInfoProvider) throws ServiceException {
        TranscriptionistReportTemplateService1 client = createTemplateClient(sessionInfoProvider);
        // The version is checked on every call against the newly created client, not against the
        // set recorded at construction.
        if (client instanceof TranscriptionistReportTemplateService2) {
            return (TranscriptionistReportTemplateService2) client;
        } else {
            // Callers of the three version-2 methods receive this exception when the client cannot
            // serve version 2.
            throw new UnsupportedProtocolException("Protocol TranscriptionistReportTemplateService2 is not supported.");
        }
    }

}
