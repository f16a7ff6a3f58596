/*
 * Declares the calls a client makes on the version 1 report template service. It can list report
 * templates and quick texts for an author name, create either kind, and update or delete quick
 * texts. Every call may fail with ServiceException.
 */
package com.syrobex.transcriptionistworklistservice.reporttemplateservice.lib;

import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodQuickText;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodReportTemplate;
import com.syrobex.lib.serialization.exception.ServiceException;

import java.util.List;

/**
 * Remote API of TranscriptionistReportTemplateProtocol1: the report templates and quick texts of
 * a dictating author, as a transcriptionist uses them.
 */
public interface TranscriptionistReportTemplateService1 {
    public List getReportTemplates(String multiMethodAuthor) throws ServiceException;
    public MultiMethodReportTemplate createReportTemplate(MultiMethodReportTemplate template) throws ServiceException;
    /**
     * MultiMethodQuickTextFetcher passes the signed-in user's name here and hands the returned
     * list on as is.
     */
    public List getQuickTexts(String multiMethodAuthor) throws ServiceException;
    public MultiMethodQuickText createQuickText(MultiMethodQuickText quickText) throws ServiceException;
    public MultiMethodQuickText updateQuickText(MultiMethodQuickText quickText) throws ServiceException;
    /**
     * Takes only the id; MultiMethodQuickTextPersister passes quickText.getId() and returns the
     * boolean unchanged.
     */
    public boolean deleteQuickText(String quickTextId) throws ServiceException;
}
