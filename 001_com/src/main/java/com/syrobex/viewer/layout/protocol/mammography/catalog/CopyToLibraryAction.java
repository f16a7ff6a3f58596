/*
 * Swing action labelled Copy to Library Clipboard that sets the first slot of a shared one-element
 * result array to true and hides its dialog, releasing the modal wait.
 */
package com.syrobex.viewer.layout.protocol.mammography.catalog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JDialog;

final class CopyToLibraryAction extends AbstractAction {
    final boolean[] result;
    final JDialog dialog;

    CopyToLibraryAction(boolean[] result, JDialog dialog) {
        this.result = result;
        this.dialog = dialog;
        putValue(NAME, "Copy to Library Clipboard");
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        result[0] = true;
        dialog.setVisible(false);
    }
}
