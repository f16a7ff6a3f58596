package com.syrobex.roamingprofiles;

import com.syrobex.lib.serialization.exception.ServiceException;

/**
 * The profile or template was changed on the server since it was read, or its name is taken.
 */
public class ProfileConflictException extends ServiceException {
    public ProfileConflictException(String message) {
        super(message);
    }
}
