/*
 * Writes report template changes for one user to the version 2 template service and returns the
 * service's resulting template. Each ServiceException is logged with the template name and
 * rethrown as a PersistenceException. Its type separates revision conflicts from other service
 * errors. canPersist reports true unconditionally.
 */
package com.syrobex.twl.template;

import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodReportTemplate;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodReportTemplateBuilder;
import com.syrobex.lib.desktoputilities.persistence.Persister;
import com.syrobex.lib.desktoputilities.persistence.exception.PersistenceException;
import com.syrobex.lib.desktoputilities.persistence.exception.PersistenceException.ExceptionType;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.transcriptionistworklistservice.reporttemplateservice.lib.TranscriptionistReportTemplateService2;
import com.syrobex.transcriptionistworklistservice.reporttemplateservice.lib.exception.TranscriptionistRevisionMismatchException;

public class ReportTemplatePersister implements Persister<MultiMethodReportTemplate> {

    private TranscriptionistReportTemplateService2 mTemplateService;
    private final String mUserName;

    public ReportTemplatePersister(TranscriptionistReportTemplateService2 service, String userName) {
        mTemplateService = service;
        mUserName = userName;
    }

    @Override
    public MultiMethodReportTemplate addItem(MultiMethodReportTemplate item) throws PersistenceException {
        // The builder produces a new template, so the caller's item keeps its own id, owner and
        // revision; the returned template carries whatever the service assigns.
        try {
            // Create a new template (template id cleared, revision reset) owned by this user
            return mTemplateService.createReportTemplate(MultiMethodReportTemplateBuilder.from(item)
                    .setTemplateId(null)
                    .setOwner(mUserName)
                    .setRevisionId("0")
                    .build());
        } catch (ServiceException e) {
            DebugUtilities.printException("Error while trying to create template" + item.getName(), e);
            throw convertException(e);
        }
    }

    @Override
    public MultiMethodReportTemplate updateItem(MultiMethodReportTemplate item) throws PersistenceException {
        try {
            // The item is sent unchanged, including its revision id; a
            // TranscriptionistRevisionMismatchException from the service becomes a
            // RevisionMismatchError.
            return mTemplateService.updateReportTemplate(item);
        } catch (ServiceException e) {
            DebugUtilities.printException("Error while trying to update template" + item.getName(), e);
            throw convertException(e);
        }
    }

    @Override
    public boolean deleteItem(MultiMethodReportTemplate item) throws PersistenceException {
        try {
            // The service's boolean result is returned as is.
            return mTemplateService.deleteReportTemplate(item);
        } catch (ServiceException e) {
            DebugUtilities.printException("Error while trying to delete template" + item.getName(), e);
            throw convertException(e);
        }
    }

    @Override
    public boolean canPersist() {
        return true;
    }

    /**
     * The revision check comes first: every exception passed here was caught as a
     * ServiceException, so a revision mismatch arrives as a ServiceException subtype and would
     * otherwise be typed as a general error.
     */
    private static PersistenceException convertException(Exception ex) {
        ExceptionType exceptionType;
        if (ex instanceof TranscriptionistRevisionMismatchException) {
            exceptionType = ExceptionType.RevisionMismatchError;
        } else if (ex instanceof ServiceException) {
            exceptionType = ExceptionType.GeneralServiceError;
        } else {
            exceptionType = ExceptionType.UnknownError;
        }
        return new PersistenceException(ex, exceptionType);
    }

}
