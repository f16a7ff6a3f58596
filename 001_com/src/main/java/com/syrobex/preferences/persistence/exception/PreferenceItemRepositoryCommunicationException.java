package com.syrobex.preferences.persistence.exception;

/**
 * The store behind a preference item repository could not be reached.
 */
public class PreferenceItemRepositoryCommunicationException extends PreferenceItemRepositoryException {
    public PreferenceItemRepositoryCommunicationException(String message, Throwable cause) {
        super(message, cause);
    }
}
