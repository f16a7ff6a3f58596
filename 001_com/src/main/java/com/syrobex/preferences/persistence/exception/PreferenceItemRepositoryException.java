package com.syrobex.preferences.persistence.exception;

/**
 * A preference item repository could not complete an operation.
 */
public class PreferenceItemRepositoryException extends Exception {
    public PreferenceItemRepositoryException() {
        super();
    }

    public PreferenceItemRepositoryException(String message) {
        super(message);
    }

    public PreferenceItemRepositoryException(String message, Throwable cause) {
        super(message, cause);
    }
}
