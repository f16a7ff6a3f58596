/*
 * Defines the application protocol of the radiologist report template service as one shared
 * instance. Its constructor pairs each template domain class with the transfer object that carries
 * it and registers the revision mismatch exception. getServiceApi ties the protocol to
 * RadiologistReportTemplateService1, which RadiologistReportTemplateClient relies on when it casts
 * its proxies.
 */
package com.syrobex.reporttemplateservice.lib;

import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodQuickText;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodReportTemplate;
import com.syrobex.datamodels.worklistcommon.mmr.documentmodels.TemplateDocumentModel;
import com.syrobex.datamodels.worklistcommon.mmr.documentmodels.TemplateSection;
import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;
import com.syrobex.reporttemplateservice.lib.exception.RadiologistRevisionMismatchException;
import com.syrobex.reporttemplateservice.lib.transferobject.MultiMethodQuickTextTransferObject1;
import com.syrobex.reporttemplateservice.lib.transferobject.MultiMethodReportTemplateTransferObject1;
import com.syrobex.reporttemplateservice.lib.transferobject.TemplateDocumentModelTransferObject1;
import com.syrobex.reporttemplateservice.lib.transferobject.TemplateSectionTransferObject1;

/**
 * Singleton protocol whose service API is RadiologistReportTemplateService1.
 */
public class RadiologistReportTemplateProtocol1 extends AbstractApplicationProtocol {

    private static final RadiologistReportTemplateProtocol1 mInstance = new RadiologistReportTemplateProtocol1();
    private static final String MINOR_VERSION = "0";

    /**
     * Private so that mInstance, built once when the class loads, is the only instance, and the
     * registrations below run once.
     */
    private RadiologistReportTemplateProtocol1() {
        // Each transfer object's readResolve rebuilds the domain object from the fields it
        // carries.
        addTransferClass(MultiMethodQuickText.class, MultiMethodQuickTextTransferObject1.class);
        addTransferClass(MultiMethodReportTemplate.class, MultiMethodReportTemplateTransferObject1.class);
        addTransferClass(TemplateDocumentModel.class, TemplateDocumentModelTransferObject1.class);
        addTransferClass(TemplateSection.class, TemplateSectionTransferObject1.class);
        // Registered so that the revision conflict the service reports is a known exception of
        // this protocol.
        addException(RadiologistRevisionMismatchException.class);
    }

    @Override
    public Class getServiceApi() {
        return RadiologistReportTemplateService1.class;
    }

    @Override
    public String getMinorVersion() {
        return MINOR_VERSION;
    }

    public static RadiologistReportTemplateProtocol1 getInstance() {
        return mInstance;
    }
}
