/*
 * Dictation-system exception used by preference editors and their URL check; both constructors
 * only forward a message, and one also forwards a cause.
 */
package com.syrobex.rwl.preferences.gui;

import com.syrobex.rwl.dictation.DictationSystemException;

public class DictationSystemPreferencesException extends DictationSystemException {

    public DictationSystemPreferencesException(String message, Throwable e) {
        super(message, e);
    }

    public DictationSystemPreferencesException(String message) {
        super(message);
    }

}
