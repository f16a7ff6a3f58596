package com.syrobex.roamingprofiles;

import com.syrobex.lib.serialization.exception.ServiceException;

/**
 * No profile or template of that identifier is stored.
 */
public class ProfileNotFoundException extends ServiceException {
    public ProfileNotFoundException(String message) {
        super(message);
    }
}
