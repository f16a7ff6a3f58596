/*
 * Swing action for the close confirmation: closes the preferences dialog without saving, through
 * closeDialog, which disposes it and calls onCancel.
 */
package MelvaVo;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class DiscardAndCloseAction extends AbstractAction
{
    final PreferencesDialog owner;

    DiscardAndCloseAction(PreferencesDialog preferencesDialog, String discardAndClose) {
        super(discardAndClose);
        owner = preferencesDialog;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        owner.closeDialog();
    }
}
