package com.syrobex.lib.serialization.exception;

/**
 * The caller is known to the service but lacks the privilege the call needs.
 */
public class InsufficientPrivilegeException extends AuthorizationException {
    public InsufficientPrivilegeException(String message) {
        super(message);
    }

    public InsufficientPrivilegeException(String message, Throwable cause) {
        super(message, cause);
    }
}
