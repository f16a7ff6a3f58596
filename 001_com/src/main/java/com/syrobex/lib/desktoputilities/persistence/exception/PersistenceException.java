/*
 * Checked exception for persistence failures that carries an ExceptionType, which
 * PersistenceTaskExceptionHandler uses to choose the message shown to the user.
 */
package com.syrobex.lib.desktoputilities.persistence.exception;

public class PersistenceException extends Exception {

    /**
     * Of these seven types, all but UnknownAuthor have an entry in
     * PersistenceExceptionMessage.DEFAULT_MESSAGES; with that map, UnknownAuthor falls back to the
     * unknown-error message.
     */
    public enum ExceptionType {
        UnknownAuthor,
        ServiceUnavaible,
        UnknownOwner,
        DuplicateItem,
        GeneralServiceError,
        RevisionMismatchError,
        UnknownError
    }

    private final ExceptionType mExceptionType;

    public PersistenceException(final String message, final ExceptionType exceptionType) {
        super(message);
        mExceptionType = exceptionType;
    }

    public PersistenceException(final Throwable cause, final ExceptionType exceptionType) {
        super(cause);
        mExceptionType = exceptionType;
    }

    public PersistenceException(final String message, final Throwable cause, final ExceptionType exceptionType) {
        super(message, cause);
        mExceptionType = exceptionType;
    }

    public ExceptionType getExceptionType() {
        return mExceptionType;
    }

}
