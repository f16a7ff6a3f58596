/*
 * Swing action labelled Cancel that calls cancel on the given dialog, so the dialog records the
 * cancellation and disposes itself.
 */
package com.syrobex.viewer.im;

import GuiUtilities.Util.EnhancedDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CancelAction extends AbstractAction
{
    final EnhancedDialog dialog;
    final LocationEditDialog owner;

    CancelAction(LocationEditDialog owner, EnhancedDialog dialog)
    {
        this.owner = owner;
        this.dialog = dialog;
        putValue(NAME, "Cancel");
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        dialog.cancel();
    }
}
