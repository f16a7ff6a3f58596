package com.syrobex.roamingprofiles;

import com.syrobex.lib.serialization.exception.ServiceException;

/**
 * A template cannot be deleted while it still has attributes.
 */
public class TemplateHasAttributeException extends ServiceException {
    public TemplateHasAttributeException(String message) {
        super(message);
    }
}
