/*
 * Adapts the radiologist report template service to the generic Persister interface, creating,
 * updating and deleting multi-method report templates for one user. Each operation calls the
 * service once, logs any ServiceException with the operation and template name, and rethrows it as
 * a PersistenceException tagged with an error type. The Object overloads cast their argument and
 * delegate to the typed methods.
 */
package com.syrobex.rwl.multimethodreporting.template.persist;

import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodReportTemplate;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodReportTemplateBuilder;
import com.syrobex.lib.desktoputilities.persistence.Persister;
import com.syrobex.lib.desktoputilities.persistence.exception.PersistenceException;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.reporttemplateservice.lib.RadiologistReportTemplateService1;
import com.syrobex.reporttemplateservice.lib.exception.RadiologistRevisionMismatchException;

public class RwlMultiMethodReportTemplatePersister implements Persister {

    public RwlMultiMethodReportTemplatePersister(RadiologistReportTemplateService1 templateService, String userName) {
        mTemplateService = templateService;
        mUserName = userName;
    }

    /**
     * The service receives a template built from the given one with its id cleared, the owner set
     * to this persister's user and the revision id set to "0". The template the service returns is
     * passed back to the caller.
     */
    public MultiMethodReportTemplate addItem(MultiMethodReportTemplate itemToAdd) throws PersistenceException {
        MultiMethodReportTemplate updatedTemplate;
        try {
            MultiMethodReportTemplate itemToCreate = MultiMethodReportTemplateBuilder.from(itemToAdd)
                    .setTemplateId(null).setOwner(mUserName).setRevisionId("0").build();
            updatedTemplate = mTemplateService.createReportTemplate(itemToCreate);
        } catch (ServiceException ex) {
            printTemplateError(itemToAdd, "create", ex);
            throw convertException(ex);
        }
        return updatedTemplate;
    }

    /**
     * Unlike addItem, sends the template as given, without resetting its id, owner or revision,
     * and returns what the service returns.
     */
    public MultiMethodReportTemplate updateItem(MultiMethodReportTemplate itemToUpdate) throws PersistenceException {
        MultiMethodReportTemplate updatedTemplate;
        try {
            updatedTemplate = mTemplateService.updateReportTemplate(itemToUpdate);
        } catch (ServiceException ex) {
            printTemplateError(itemToUpdate, "update", ex);
            throw convertException(ex);
        }
        return updatedTemplate;
    }

    /**
     * Returns the service's own success flag; a false result is passed on and not turned into an
     * exception.
     */
    public boolean deleteItem(MultiMethodReportTemplate itemToDelete) throws PersistenceException {
        boolean successful;
        try {
            successful = mTemplateService.deleteReportTemplate(itemToDelete);
        } catch (ServiceException ex) {
            printTemplateError(itemToDelete, "delete", ex);
            throw convertException(ex);
        }
        return successful;
    }

    /**
     * Always true, whatever the state of the service or the user.
     */
    @Override
    public boolean canPersist() {
        return true;
    }

    private static void printTemplateError(MultiMethodReportTemplate itemToAdd, String operation, ServiceException exception) {
        DebugUtilities.printException("Error while trying to " + operation + " template: " + itemToAdd.getName(), exception);
    }

    /**
     * The order of the checks matters: a revision mismatch that reaches here from the callers is
     * also a ServiceException, so testing ServiceException first would report it as a general
     * service error.
     */
    private static PersistenceException convertException(Exception exception) {
        com.syrobex.lib.desktoputilities.persistence.exception.PersistenceException.ExceptionType exceptionType;
        if (exception instanceof RadiologistRevisionMismatchException)
            exceptionType = com.syrobex.lib.desktoputilities.persistence.exception.PersistenceException.ExceptionType.RevisionMismatchError;
        else if (exception instanceof ServiceException)
            exceptionType = com.syrobex.lib.desktoputilities.persistence.exception.PersistenceException.ExceptionType.GeneralServiceError;
        else
            exceptionType = com.syrobex.lib.desktoputilities.persistence.exception.PersistenceException.ExceptionType.UnknownError;
        return new PersistenceException(exception, exceptionType);
    }

    /**
     * Casts to MultiMethodReportTemplate, so an item of any other type fails with
     * ClassCastException before the service is called.
     */
    @Override
    public boolean deleteItem(Object item) throws PersistenceException {
        return deleteItem((MultiMethodReportTemplate) item);
    }

    @Override
    public Object updateItem(Object item) throws PersistenceException {
        return updateItem((MultiMethodReportTemplate) item);
    }

    @Override
    public Object addItem(Object item) throws PersistenceException {
        return addItem((MultiMethodReportTemplate) item);
    }

    private final RadiologistReportTemplateService1 mTemplateService;
    private final String mUserName;

}
