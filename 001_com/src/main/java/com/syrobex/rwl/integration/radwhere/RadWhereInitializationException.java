/*
 * Checked exception for a bridge that could not launch or log in, or whose startup the user
 * cancelled.
 */
package com.syrobex.rwl.integration.radwhere;

public class RadWhereInitializationException extends Exception {

    public RadWhereInitializationException(final String message) {
        super(message);
    }

    public RadWhereInitializationException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
