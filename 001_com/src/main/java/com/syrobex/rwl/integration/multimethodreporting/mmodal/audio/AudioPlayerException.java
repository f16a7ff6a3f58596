/*
 * Checked exception that pairs a message describing the failed audio operation with its cause.
 */
package com.syrobex.rwl.integration.multimethodreporting.mmodal.audio;

public class AudioPlayerException extends Exception {

    public AudioPlayerException(String message, Throwable cause) {
        super(message, cause);
    }

}
