/*
 * Implements the radiologist report template service by forwarding each quick text and report
 * template call to a client requested from the client factory on every call. Every method goes
 * through getClient, so the base URL, username and session id are read per call and no client is
 * kept between calls. Any ServiceException from creating the client or from the forwarded call
 * passes to the caller unchanged.
 */
package com.syrobex.rwl.dataservice.intelepacs;

import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodQuickText;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodReportTemplate;
import com.syrobex.lib.desktoputilities.session.SessionInfoProvider;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.reporttemplateservice.lib.RadiologistReportTemplateClient;
import com.syrobex.reporttemplateservice.lib.RadiologistReportTemplateService1;

import java.util.Collection;
import java.util.List;

public class RadiologistReportTemplateServiceClientDelegate implements RadiologistReportTemplateService1 {

    /**
     * Stored without a null check, so a null provider only surfaces as a NullPointerException when
     * the first service call runs getClient.
     */
    private final SessionInfoProvider mSessionInfoProvider;

    public RadiologistReportTemplateServiceClientDelegate(SessionInfoProvider sessionInfoProvider) {
        mSessionInfoProvider = sessionInfoProvider;
    }

    @Override
    public List<MultiMethodQuickText> getQuickTexts(String username) throws ServiceException {
        return getClient().getQuickTexts(username);
    }

    @Override
    public MultiMethodQuickText createQuickText(MultiMethodQuickText quickText) throws ServiceException {
        return getClient().createQuickText(quickText);
    }

    @Override
    public MultiMethodQuickText updateQuickText(MultiMethodQuickText quickText) throws ServiceException {
        return getClient().updateQuickText(quickText);
    }

    @Override
    public boolean deleteQuickText(String quickTextId) throws ServiceException {
        // The boolean result comes straight from the server client; a false result gets no extra
        // handling here.
        return getClient().deleteQuickText(quickTextId);
    }

    @Override
    public List<MultiMethodReportTemplate> getReportTemplates(String username) throws ServiceException {
        return getClient().getReportTemplates(username);
    }

    @Override
    public MultiMethodReportTemplate createReportTemplate(MultiMethodReportTemplate mmrReportTemplate) throws ServiceException {
        return getClient().createReportTemplate(mmrReportTemplate);
    }

    @Override
    public Collection getDocumentModels() throws ServiceException {
        return getClient().getDocumentModels();
    }

    @Override
    public MultiMethodReportTemplate updateReportTemplate(MultiMethodReportTemplate reportTemplate) throws ServiceException {
        return getClient().updateReportTemplate(reportTemplate);
    }

    @Override
    public boolean deleteReportTemplate(MultiMethodReportTemplate reportTemplate) throws ServiceException {
        // Deletion here takes the whole template object, while quick text deletion takes only its
        // id.
        return getClient().deleteReportTemplate(reportTemplate);
    }

    /**
     * Called once per public method. Because the session values are read at that moment, a session
     * id that changes between calls is picked up without recreating this delegate.
     */
    private RadiologistReportTemplateService1 getClient() throws ServiceException {
        return RadiologistReportTemplateClient.createRadiologistReportTemplateClient(mSessionInfoProvider.getBaseUrl(),
                mSessionInfoProvider.getUsername(), mSessionInfoProvider.getSessionId());
    }
}
