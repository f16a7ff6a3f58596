/*
 * Document listener shared by both text fields of LocationEditDialog. Any insert, removal or
 * attribute change in either field enables the dialog's save action, and nothing here turns it off
 * again.
 */
package com.syrobex.viewer.im;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class FieldChangeListener implements DocumentListener
{
    final LocationEditDialog dialog;

    FieldChangeListener(LocationEditDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void changedUpdate(DocumentEvent documentevent)
    {
        dialog.saveAction.setEnabled(true);
    }

    @Override
    public void insertUpdate(DocumentEvent documentevent)
    {
        dialog.saveAction.setEnabled(true);
    }

    @Override
    public void removeUpdate(DocumentEvent documentevent)
    {
        dialog.saveAction.setEnabled(true);
    }
}
