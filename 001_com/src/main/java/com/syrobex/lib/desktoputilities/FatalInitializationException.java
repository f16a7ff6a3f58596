/*
 * Checked exception carrying a required message and, optionally, the cause of a failed startup.
 */
package com.syrobex.lib.desktoputilities;

public class FatalInitializationException extends Exception {
    public FatalInitializationException(String message, Throwable cause) {
        super(message, cause);
    }

    public FatalInitializationException(String message) {
        super(message);
    }
}
