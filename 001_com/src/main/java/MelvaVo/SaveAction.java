/*
 * Swing action for the close confirmation: saves and closes the preferences dialog, unless
 * validation fails.
 */
package MelvaVo;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class SaveAction extends AbstractAction
{
    final PreferencesDialog owner;

    SaveAction(PreferencesDialog preferencesDialog, String save) {
        super(save);
        owner = preferencesDialog;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        owner.savePreferences(true);
    }
}
