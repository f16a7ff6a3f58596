/*
 * Swing action that calls the login window's onLoginSuccess. DialogWindowListener makes the same
 * call when the window is closing.
 */
package com.syrobex.viewer.launcher;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class DialogCloseAction extends AbstractAction {
    final AbstractLoginWindow dialog;

    DialogCloseAction(AbstractLoginWindow dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        dialog.onLoginSuccess();
    }
}
