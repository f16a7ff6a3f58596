/*
 * Checked exception thrown by the RadWhere facade calls; its constructors pass a message, a cause
 * or both to Exception.
 */
package com.syrobex.rwl.integration.radwhere.bidirectional;

public class RadWhereException extends Exception {

    public RadWhereException(final String message) {
        super(message);
    }

    public RadWhereException(final Throwable cause) {
        super(cause);
    }

    public RadWhereException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
