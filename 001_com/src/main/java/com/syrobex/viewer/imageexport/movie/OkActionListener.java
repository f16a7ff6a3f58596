/*
 * Export button handler that calls MovieExportDialog.ok, which validates the options before saving
 * them and closing.
 */
package com.syrobex.viewer.imageexport.movie;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkActionListener implements ActionListener {
    final MovieExportDialog dialog;

    OkActionListener(MovieExportDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.ok();
    }
}
