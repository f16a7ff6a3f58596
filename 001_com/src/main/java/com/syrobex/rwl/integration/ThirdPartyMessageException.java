/*
 * Error for messages exchanged with the external dictation program, thrown when an incoming order
 * cannot be resolved to an open one.
 */
package com.syrobex.rwl.integration;

import com.syrobex.rwl.dictation.DictationSystemException;

public class ThirdPartyMessageException extends DictationSystemException {
    public ThirdPartyMessageException(String message, Throwable cause) {
        super(message, cause);
    }

    public ThirdPartyMessageException(String message) {
        super(message);
    }
}
