/*
 * Checked exception that wraps any failure to run a call against the Pro Medicus COM object.
 */
package com.syrobex.viewer.integration.promedicus;

public class PromedicusException extends Exception {
    public PromedicusException(String message) {
        super(message);
    }

    public PromedicusException(String message, Throwable cause) {
        super(message, cause);
    }
}
