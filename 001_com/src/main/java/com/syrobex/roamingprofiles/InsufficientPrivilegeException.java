package com.syrobex.roamingprofiles;

import com.syrobex.lib.serialization.exception.ServiceException;

/**
 * The user lacks the privilege to change a profile or template.
 */
public class InsufficientPrivilegeException extends ServiceException {
    public InsufficientPrivilegeException(String message) {
        super(message);
    }
}
