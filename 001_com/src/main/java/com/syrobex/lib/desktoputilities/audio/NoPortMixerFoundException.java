/*
 * Checked exception carrying only a message, with no cause attached.
 */
package com.syrobex.lib.desktoputilities.audio;

public class NoPortMixerFoundException extends Exception {

    public NoPortMixerFoundException(final String message) {
        super(message);
    }

}
