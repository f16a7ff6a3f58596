/*
 * Describes version 1 of the wire protocol for the transcriptionist report template service. One
 * instance is built eagerly, and its private constructor registers the transfer object class
 * paired with each of four shared model classes, plus the two exception classes the protocol may
 * carry. It then reports its service interface and minor version to the
 * AbstractApplicationProtocol base. Callers reach it only through getInstance.
 */
package com.syrobex.transcriptionistworklistservice.reporttemplateservice.lib;

import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodQuickText;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodReportTemplate;
import com.syrobex.datamodels.worklistcommon.mmr.documentmodels.TemplateDocumentModel;
import com.syrobex.datamodels.worklistcommon.mmr.documentmodels.TemplateSection;
import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;
import com.syrobex.reporttemplateservice.lib.transferobject.MultiMethodQuickTextTransferObject1;
import com.syrobex.reporttemplateservice.lib.transferobject.MultiMethodReportTemplateTransferObject1;
import com.syrobex.reporttemplateservice.lib.transferobject.TemplateDocumentModelTransferObject1;
import com.syrobex.reporttemplateservice.lib.transferobject.TemplateSectionTransferObject1;
import com.syrobex.transcriptionistworklistservice.reporttemplateservice.lib.exception.TranscriptionistReportTemplateException;
import com.syrobex.transcriptionistworklistservice.reporttemplateservice.lib.exception.TranscriptionistRevisionMismatchException;

/**
 * Singleton protocol whose service API is TranscriptionistReportTemplateService1.
 */
public class TranscriptionistReportTemplateProtocol1 extends AbstractApplicationProtocol {

    /**
     * Built when the class loads, so every registration in the constructor has run before any
     * caller can obtain the instance.
     */
    private static final TranscriptionistReportTemplateProtocol1 mInstance = new TranscriptionistReportTemplateProtocol1();
    private static final String MINOR_VERSION = "0";

    /**
     * Private so getInstance is the only way in; all transfer classes and exceptions are
     * registered here, once.
     */
    private TranscriptionistReportTemplateProtocol1() {
        addTransferClass(MultiMethodQuickText.class, MultiMethodQuickTextTransferObject1.class);
        addTransferClass(MultiMethodReportTemplate.class, MultiMethodReportTemplateTransferObject1.class);
        addTransferClass(TemplateDocumentModel.class, TemplateDocumentModelTransferObject1.class);
        addTransferClass(TemplateSection.class, TemplateSectionTransferObject1.class);
        // Only these two exception classes are registered on this protocol; protocol 2 registers
        // the same two plus a document model exception.
        addException(TranscriptionistReportTemplateException.class);
        addException(TranscriptionistRevisionMismatchException.class);
    }

    @Override
    public Class getServiceApi() {
        // Ties this protocol to the version 1 interface; protocol 2 returns the extended interface
        // instead.
        return TranscriptionistReportTemplateService1.class;
    }

    @Override
    public String getMinorVersion() {
        return MINOR_VERSION;
    }

    public static TranscriptionistReportTemplateProtocol1 getInstance() {
        return mInstance;
    }
}
