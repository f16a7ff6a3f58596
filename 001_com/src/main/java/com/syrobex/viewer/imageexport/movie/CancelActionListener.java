/*
 * Cancel button handler that calls MovieExportDialog.cancel, which clears the confirmed flag and
 * disposes the dialog.
 */
package com.syrobex.viewer.imageexport.movie;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelActionListener implements ActionListener {
    final MovieExportDialog dialog;

    CancelActionListener(MovieExportDialog dialog) {
        this.dialog = dialog;
    }
    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.cancel();
    }
}
