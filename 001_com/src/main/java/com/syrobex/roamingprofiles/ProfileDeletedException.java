package com.syrobex.roamingprofiles;

import com.syrobex.lib.serialization.exception.ServiceException;

/**
 * The profile or template was deleted on the server.
 */
public class ProfileDeletedException extends ServiceException {
    public ProfileDeletedException(String message) {
        super(message);
    }
}
