/*
 * Checked failure raised by VolumeControl when reading or writing the level.
 */
package com.syrobex.lib.desktoputilities.audio;

public class VolumeControlException extends Exception {

    public VolumeControlException(final String message, final Throwable cause) {
        super(message, cause);
    }

}
