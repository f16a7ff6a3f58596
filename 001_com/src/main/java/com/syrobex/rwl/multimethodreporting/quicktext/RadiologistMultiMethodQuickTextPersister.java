/*
 * Writes quick texts to the report template service on behalf of one user. Each ServiceException
 * is turned into a PersistenceException whose type marks either a revision mismatch or a general
 * service error. The typed add, update and delete methods do the work; the Object overloads
 * required by Persister cast their argument and delegate to them.
 */
package com.syrobex.rwl.multimethodreporting.quicktext;

import com.google.common.base.Preconditions;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodQuickText;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodQuickTextBuilder;
import com.syrobex.datamodels.worklistcommon.mmr.SharingScope;
import com.syrobex.lib.desktoputilities.persistence.Persister;
import com.syrobex.lib.desktoputilities.persistence.exception.PersistenceException;
import com.syrobex.lib.desktoputilities.persistence.exception.PersistenceException.ExceptionType;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.reporttemplateservice.lib.RadiologistReportTemplateService1;
import com.syrobex.reporttemplateservice.lib.exception.RadiologistRevisionMismatchException;

/**
 * Used to persist instances of MultiMethodQuickText through the report template service.
 */
public class RadiologistMultiMethodQuickTextPersister implements Persister {

    private final RadiologistReportTemplateService1 mQuickTextService;
    private final String mUsername;

    public RadiologistMultiMethodQuickTextPersister(RadiologistReportTemplateService1 quickTextService, String username) {
        this.mQuickTextService = Preconditions.checkNotNull(quickTextService);
        this.mUsername = Preconditions.checkNotNull(username);
    }

    /**
     * New texts are always created as private texts of this persister's user. A quick text is
     * built from the input with its id cleared so none is sent, its owner set to the user, its
     * scope set to PRIVATE and its revision id set to "0". Whatever owner, scope or id the input
     * carried is replaced, and the service's created quick text is returned.
     */
    public MultiMethodQuickText addItem(MultiMethodQuickText quickText) throws PersistenceException {
        try {
            return mQuickTextService.createQuickText(MultiMethodQuickTextBuilder.from(quickText).setId(null).setOwner(mUsername).setSharingScope(SharingScope.PRIVATE).setRevisionId("0").build());
        } catch (ServiceException exception) {
            DebugUtilities.printException("Error while trying to create private quick text" + quickText.getName(), exception);
            // The original exception travels inside the PersistenceException, so callers can still
            // inspect it.
            throw convertException(exception);
        }
    }

    public MultiMethodQuickText updateItem(MultiMethodQuickText quickText) throws PersistenceException {
        try {
            // Unlike add, the quick text is sent unchanged, so its id, owner, scope and revision
            // id all come from the caller.
            return mQuickTextService.updateQuickText(quickText);
        } catch (ServiceException exception) {
            DebugUtilities.printException("Error while trying to update quick text " + quickText.getName() + ", Id: " + quickText.getId(), exception);
            throw convertException(exception);
        }
    }

    public boolean deleteItem(MultiMethodQuickText quickText) throws PersistenceException {
        try {
            // Only the id is sent to the service, and the service's boolean is returned as is.
            return mQuickTextService.deleteQuickText(quickText.getId());
        } catch (ServiceException exception) {
            DebugUtilities.printException("Error while trying to delete quick text " + quickText.getName() + ", Id: " + quickText.getId(), exception);
            throw convertException(exception);
        }
    }

    @Override
    public boolean canPersist() {
        // Always true; it makes no check on whether the service is reachable.
        return true;
    }

    /**
     * The revision-mismatch test comes before the general ServiceException test, so a mismatch
     * keeps its own type instead of being classed as a general service error. Anything that is not
     * a ServiceException is marked as an unknown error.
     */
    private static PersistenceException convertException(Exception e) {
        ExceptionType exceptionType;

        if (e instanceof RadiologistRevisionMismatchException) {
            exceptionType = ExceptionType.RevisionMismatchError;
        }
        else if (e instanceof ServiceException) {
            exceptionType = ExceptionType.GeneralServiceError;
        } else {
            exceptionType = ExceptionType.UnknownError;
        }
        return new PersistenceException(e, exceptionType);
    }

    /**
     * The Object overloads cast to MultiMethodQuickText, so any other kind of item throws
     * ClassCastException before the service is called.
     */
    @Override
    public boolean deleteItem(Object o) throws PersistenceException {
        return deleteItem((MultiMethodQuickText) o);
    }

    @Override
    public Object updateItem(Object o) throws PersistenceException {
        return updateItem((MultiMethodQuickText) o);
    }

    @Override
    public Object addItem(Object o) throws PersistenceException {
        return addItem((MultiMethodQuickText) o);
    }
}
