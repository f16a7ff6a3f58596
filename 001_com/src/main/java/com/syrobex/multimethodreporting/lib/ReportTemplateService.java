package com.syrobex.multimethodreporting.lib;

import com.syrobex.lib.serialization.exception.ServiceException;

import java.util.List;

/**
 * Remote API of ReportTemplateProtocol1: the report templates and quick texts of an author, and the
 * state of the server's copy of them.
 */
public interface ReportTemplateService {
    public ReportTemplateQueryResult getReportTemplates(ReportTemplateQueryParams params) throws ServiceException;
    public List getQuickTexts(String authorName) throws ServiceException;
    public ReportTemplateServerStatus getServerStatus(String authorId) throws ServiceException;
}
