/*
 * Recomputes the dialog's duration whenever the spinner's model value changes; text that has been
 * typed but not yet committed is covered by FormattedFieldListener.
 */
package com.syrobex.viewer.imageexport.movie;

import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class SpinnerChangeListener implements ChangeListener {
    final JSpinner spinner;
    final MovieExportDialog dialog;

    SpinnerChangeListener(MovieExportDialog exportDalog, JSpinner spinner) {
        this.dialog = exportDalog;
        this.spinner = spinner;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        dialog.updateDuration(((Number) spinner.getValue()).doubleValue());
    }
}
