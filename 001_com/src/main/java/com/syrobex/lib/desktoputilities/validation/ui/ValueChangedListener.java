package com.syrobex.lib.desktoputilities.validation.ui;

/**
 * Receives the trimmed field text after each document change.
 */
public interface ValueChangedListener {
    /**
     * A value has been changed
     */
    void valueChanged(String value);
}
