/*
 * Declares the calls of the radiologist report template service: reading, creating, updating and
 * deleting a user's quick texts and report templates, and listing the document models that
 * templates are built on. Every call can fail with ServiceException, and
 * RadiologistRevisionMismatchException is the subclass that RadiologistReportTemplateProtocol1
 * registers.
 */
package com.syrobex.reporttemplateservice.lib;

import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodQuickText;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodReportTemplate;
import com.syrobex.lib.serialization.exception.ServiceException;

import java.util.Collection;
import java.util.List;

/**
 * Remote API of RadiologistReportTemplateProtocol1: a radiologist's own report templates and quick
 * texts. Saving over a newer revision fails with RadiologistRevisionMismatchException.
 */
public interface RadiologistReportTemplateService1 {
    public List<MultiMethodQuickText> getQuickTexts(String username) throws ServiceException;
    public MultiMethodQuickText createQuickText(MultiMethodQuickText quickText) throws ServiceException;
    public MultiMethodQuickText updateQuickText(MultiMethodQuickText quickText) throws ServiceException;
    /**
     * Quick texts are deleted by id, while report templates are deleted by passing the whole
     * template.
     */
    public boolean deleteQuickText(String quickTextId) throws ServiceException;
    public List<MultiMethodReportTemplate> getReportTemplates(String username) throws ServiceException;
    public MultiMethodReportTemplate createReportTemplate(MultiMethodReportTemplate reportTemplate) throws ServiceException;
    public Collection getDocumentModels() throws ServiceException;
    public MultiMethodReportTemplate updateReportTemplate(MultiMethodReportTemplate reportTemplate) throws ServiceException;
    public boolean deleteReportTemplate(MultiMethodReportTemplate reportTemplate) throws ServiceException;
}
