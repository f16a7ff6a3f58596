/*
 * Checked exception for SpeechMike failures; the communicator wraps every failed device call in
 * it, keeping the original as cause.
 */
package com.syrobex.rwl.integration.speechmike;

/**
 * Any exception thrown from the SpeechMike.
 *
 */
public class SpeechMikeException extends Exception {

    public SpeechMikeException(Throwable cause) {
        super(cause);
    }

    public SpeechMikeException(String message, Throwable cause) {
        super(message, cause);
    }

    public SpeechMikeException(String message) {
        super(message);
    }
}
