/*
 * On each combo action, sets the dialog's fromDicom flag from the chosen FrameRate and then swaps
 * the rate widget, which also recomputes the duration.
 */
package com.syrobex.viewer.imageexport.movie;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

class FrameRateSelectionListener implements ActionListener {
    final JComboBox combo;
    final MovieExportDialog dialog;

    FrameRateSelectionListener(MovieExportDialog dialog, JComboBox combo) {
        this.dialog = dialog;
        this.combo = combo;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.fromDicom = (combo.getSelectedItem() == FrameRate.FROM_DICOM);
        dialog.refreshCustomFps();
    }
}
