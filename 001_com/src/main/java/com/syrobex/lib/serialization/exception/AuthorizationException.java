/*
 * Exception for a caller the service refused, whose constructors pass a message, a cause or both
 * on to ServiceException; InsufficientPrivilegeException extends it.
 */
package com.syrobex.lib.serialization.exception;

/**
 * The service refused the caller's credentials or session.
 */
public class AuthorizationException extends ServiceException {
    public AuthorizationException(String message) {
        super(message);
    }

    public AuthorizationException(String message, Throwable cause) {
        super(message, cause);
    }

    public AuthorizationException(Throwable cause) {
        super(cause);
    }
}
