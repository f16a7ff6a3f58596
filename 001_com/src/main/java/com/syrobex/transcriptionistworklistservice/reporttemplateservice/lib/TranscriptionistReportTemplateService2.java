package com.syrobex.transcriptionistworklistservice.reporttemplateservice.lib;

import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodReportTemplate;
import com.syrobex.lib.serialization.exception.ServiceException;

import java.util.Collection;

/**
 * Version 2 adds the document models templates are built on, and editing and deleting templates.
 */
public interface TranscriptionistReportTemplateService2 extends TranscriptionistReportTemplateService1 {
    public Collection getDocumentModels() throws ServiceException;
    public MultiMethodReportTemplate updateReportTemplate(MultiMethodReportTemplate template) throws ServiceException;
    public boolean deleteReportTemplate(MultiMethodReportTemplate template) throws ServiceException;
}
