/*
 * Connects the summary dialog's OK button to the dialog's ok method, which disposes of the window.
 */
package com.syrobex.viewer.export.dicomdir;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExportSummaryOkListener implements ActionListener {
    final ExportSummaryDialog dialog;

    ExportSummaryOkListener(ExportSummaryDialog d) {
        dialog = d;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        dialog.ok();
    }
}
