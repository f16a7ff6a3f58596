/*
 * Swing action labelled Save that calls ok on the given dialog, which for LocationEditDialog
 * stores the field text and closes the dialog.
 */
package com.syrobex.viewer.im;

import GuiUtilities.Util.EnhancedDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class SaveAction extends AbstractAction
{
    final EnhancedDialog dialog;

    SaveAction(EnhancedDialog dialog)
    {
        this.dialog = dialog;
        putValue(NAME, "Save");
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        dialog.ok();
    }
}
