/*
 * Swing action whose only effect is calling submitLogin on the login window it was built with.
 */
package com.syrobex.viewer.launcher;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class DialogAccessAction extends AbstractAction {
    final AbstractLoginWindow dialog;

    DialogAccessAction(AbstractLoginWindow dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.submitLogin();
    }
}
