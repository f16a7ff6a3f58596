package com.syrobex.preferences.persistence.exception;

/**
 * An operation retried on conflicts gave up after its last attempt.
 */
public class MaxAttemptsReachedException extends PreferenceItemRepositoryException {
    public MaxAttemptsReachedException(String message) {
        super(message);
    }
}
