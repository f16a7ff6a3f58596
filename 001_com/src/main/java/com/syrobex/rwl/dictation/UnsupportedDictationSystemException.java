package com.syrobex.rwl.dictation;

/**
 * Thrown when a dictation system is not supported.
 */
public class UnsupportedDictationSystemException extends DictationSystemException {

    /**
     * The message is passed unchanged to DictationSystemException.
     */
    public UnsupportedDictationSystemException(String message) {
        super(message);
    }

}
