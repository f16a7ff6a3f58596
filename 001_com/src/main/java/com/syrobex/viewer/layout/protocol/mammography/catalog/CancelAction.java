/*
 * Swing action labelled Cancel that records false in the first slot of a shared one-element result
 * array and then hides its dialog, which ends a modal wait.
 */
package com.syrobex.viewer.layout.protocol.mammography.catalog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JDialog;

final class CancelAction extends AbstractAction {
    final boolean[] result;
    final JDialog dialog;

    CancelAction(boolean[] result, JDialog dialog) {
        this.result = result;
        this.dialog = dialog;
        this.putValue(NAME, "Cancel");
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        result[0] = false;
        dialog.setVisible(false);
    }
}
