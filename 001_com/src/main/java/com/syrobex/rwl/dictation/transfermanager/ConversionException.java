/*
 * Signals a failure to turn a wav file into mp3, optionally with the cause.
 */
package com.syrobex.rwl.dictation.transfermanager;

public class ConversionException extends TransferException {

    public ConversionException(String message) {
        super(message);
    }

    public ConversionException(String message, Exception cause) {
        super(message, cause);
    }

}
