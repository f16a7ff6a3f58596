/*
 * Writes quick text changes back through the data service's template service for the Persister
 * interface. addItem creates a copy of the given text as a new private quick text owned by the
 * current user. updateItem passes the text on unchanged, and deleteItem passes only its id.
 * canPersist reports whether a template service exists. Every ServiceException is logged and
 * rethrown as a PersistenceException whose type separates a revision mismatch from other service
 * failures.
 */
package com.syrobex.twl.quickText;

import com.google.common.base.Preconditions;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodQuickText;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodQuickTextBuilder;
import com.syrobex.datamodels.worklistcommon.mmr.SharingScope;
import com.syrobex.lib.desktoputilities.persistence.Persister;
import com.syrobex.lib.desktoputilities.persistence.exception.PersistenceException;
import com.syrobex.lib.desktoputilities.persistence.exception.PersistenceException.ExceptionType;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.transcriptionistworklistservice.reporttemplateservice.lib.exception.TranscriptionistRevisionMismatchException;
import com.syrobex.twl.dataservice.TranscriptionistDataService;

/**
 * Saves the transcriptionist's quick texts through the report template service; new ones are
 * private to the signed-in user.
 */
public class MultiMethodQuickTextPersister implements Persister {

    /**
     * Checked for null at construction; every operation reads the template service and user from
     * it at call time.
     */
    private final TranscriptionistDataService mDataService;

    public MultiMethodQuickTextPersister(TranscriptionistDataService dataService) {
        mDataService = Preconditions.checkNotNull(dataService);
    }

    @Override
    public Object addItem(Object o) throws PersistenceException {
        // Items must be MultiMethodQuickText; any other type fails with ClassCastException before
        // the service is reached.
        MultiMethodQuickText quickText = (MultiMethodQuickText) o;
        try {
            // The builder copies the text, then clears the id, sets the owner to the signed-in
            // user's name, the scope to PRIVATE and the revision to "0". Whatever those fields
            // held on the input is therefore not sent. The object the service returns, not the
            // input, goes back to the caller.
            return mDataService.getTemplateService().createQuickText(MultiMethodQuickTextBuilder.from(quickText).setId(null)
                    .setOwner(mDataService.getUser().getUsername()).setSharingScope(SharingScope.PRIVATE)
                    .setRevisionId("0").build());
        } catch (ServiceException exception) {
            DebugUtilities.printException("Error while trying to create private quick text " + quickText.getName(), exception);
            throw convertException(exception);
        }
    }

    @Override
    public Object updateItem(Object o) throws PersistenceException {
        MultiMethodQuickText quickText = (MultiMethodQuickText) o;
        try {
            // Sent as given, revision id included; if the service answers with
            // TranscriptionistRevisionMismatchException, the caller sees RevisionMismatchError.
            return mDataService.getTemplateService().updateQuickText(quickText);
        } catch (ServiceException exception) {
            DebugUtilities.printException("Error while trying to update quick text " + quickText.getName(), exception);
            throw convertException(exception);
        }
    }

    @Override
    public boolean deleteItem(Object o) throws PersistenceException {
        MultiMethodQuickText quickText = (MultiMethodQuickText) o;
        try {
            // Only the id is sent, and the service's boolean result is returned unchanged.
            return mDataService.getTemplateService().deleteQuickText(quickText.getId());
        } catch (ServiceException exception) {
            DebugUtilities.printException("Error while trying to delete quick text " + quickText.getName(), exception);
            throw convertException(exception);
        }
    }

    @Override
    public boolean canPersist() {
        // Reports whether a template service exists at the moment of the call; add, update and
        // delete all go through that service.
        return mDataService.getTemplateService() != null;
    }

    private static PersistenceException convertException(ServiceException e) {
        // TranscriptionistRevisionMismatchException maps to RevisionMismatchError and every other
        // ServiceException to GeneralServiceError; the original exception is passed along to the
        // new one.
        return new PersistenceException(e, e instanceof TranscriptionistRevisionMismatchException
                ? ExceptionType.RevisionMismatchError : ExceptionType.GeneralServiceError);
    }
}
