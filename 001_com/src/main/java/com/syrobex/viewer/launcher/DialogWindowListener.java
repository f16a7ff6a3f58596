/*
 * Reacts to the login window's closing request by calling onLoginSuccess, the same method
 * DialogCloseAction invokes, so both close paths behave alike.
 */
package com.syrobex.viewer.launcher;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogWindowListener extends WindowAdapter {
    final AbstractLoginWindow dialog;

    DialogWindowListener(AbstractLoginWindow dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent windowEvent) {
        dialog.onLoginSuccess();
    }
}
