/*
 * Sends any action event from its button to the dialog's cancel(), so closing stops a running
 * refresh before the dialog is disposed.
 */
package MelvaVo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelButtonListener implements ActionListener
{
    final ProfileManagerDialog dialog;

    CancelButtonListener(final ProfileManagerDialog dialog_)
    {
        dialog = dialog_;
    }

    @Override
    public void actionPerformed(final ActionEvent event)
    {
        dialog.cancel();
    }
}
