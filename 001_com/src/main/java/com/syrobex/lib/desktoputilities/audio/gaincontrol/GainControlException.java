/*
 * Checked exception raised when a gain control cannot be built, carrying a message and optionally
 * a cause.
 */
package com.syrobex.lib.desktoputilities.audio.gaincontrol;

public class GainControlException extends Exception {

    public GainControlException(String message) {
        super(message);
    }

    public GainControlException(String message, Throwable cause) {
        super(message, cause);
    }
}
