/*
 * On every document edit, recolours the frame rate spinner's text field by calling
 * MovieExportDialog.updateFieldColor, which turns unparsable text red and otherwise restores the
 * colour and recomputes the duration.
 */
package com.syrobex.viewer.imageexport.movie;

import java.awt.Color;

import javax.swing.JFormattedTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class FormattedFieldListener implements DocumentListener {
    final JFormattedTextField field;
    /**
     * The field's foreground colour, captured before any edit, used to undo the red error colour.
     */
    final Color originalColor;
    final MovieExportDialog dialog;

    FormattedFieldListener(MovieExportDialog dialog, JFormattedTextField field, Color originalColor) {
        this.dialog = dialog;
        this.field = field;
        this.originalColor = originalColor;
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        this.dialog.updateFieldColor(field, originalColor);
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        this.dialog.updateFieldColor(field, originalColor);
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        this.dialog.updateFieldColor(field, originalColor);
    }
}
