package com.syrobex.roamingprofiles;

import com.syrobex.lib.serialization.exception.ServiceException;

/**
 * The server refused to change the profile or template.
 */
public class ProfileModificationException extends ServiceException {
    public ProfileModificationException(String message) {
        super(message);
    }
}
