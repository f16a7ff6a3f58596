/*
 * Maps exceptions from quick text service calls onto PersistenceException categories and keeps the
 * original exception as the cause. ExternalQuickTextPersister calls the static convertException
 * directly, and the instance method gives the same result through the
 * PersistenceExceptionConverter interface.
 */
package com.syrobex.rwl.integration.multimethodreporting.external;

import com.syrobex.lib.desktoputilities.persistence.exception.PersistenceException;
import com.syrobex.lib.desktoputilities.persistence.exception.PersistenceExceptionConverter;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.multimethodreporting.lib.DuplicateQuickTextNameServiceException;
import com.syrobex.multimethodreporting.lib.TemporarilyUnavailableServiceException;
import com.syrobex.multimethodreporting.lib.UnknownAuthorServiceException;
import com.syrobex.multimethodreporting.lib.UnknownOwnerServiceException;

public class IvCommunicatorQuickTextExceptionConverter implements PersistenceExceptionConverter {

    @Override
    public PersistenceException convertToPersistenceException(Exception exception) {
        return convertException(exception);
    }

    public static PersistenceException convertException(Exception exception) {
        PersistenceException.ExceptionType type;
        // The first matching instanceof wins, so an exception that matches a specific branch and
        // also ServiceException gets the specific type only because that branch comes first.
        // Anything that is not a ServiceException, such as a NullPointerException, becomes
        // UnknownError.
        if (exception instanceof UnknownAuthorServiceException) {
            type = PersistenceException.ExceptionType.UnknownAuthor;
        } else if (exception instanceof TemporarilyUnavailableServiceException) {
            type = PersistenceException.ExceptionType.ServiceUnavaible;
        } else if (exception instanceof UnknownOwnerServiceException) {
            type = PersistenceException.ExceptionType.UnknownOwner;
        } else if (exception instanceof DuplicateQuickTextNameServiceException) {
            type = PersistenceException.ExceptionType.DuplicateItem;
        } else if (exception instanceof ServiceException) {
            type = PersistenceException.ExceptionType.GeneralServiceError;
        } else {
            type = PersistenceException.ExceptionType.UnknownError;
        }
        return new PersistenceException(exception, type);
    }

}
