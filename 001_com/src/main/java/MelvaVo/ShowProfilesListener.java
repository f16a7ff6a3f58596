/*
 * Opens the profile dialog on each press; show() centers it and reloads the profiles every time.
 */
package MelvaVo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ShowProfilesListener implements ActionListener
{
    final ProfileManagerDialog dialog;

    ShowProfilesListener(final ProfileManagerDialog dialog_)
    {
        dialog = dialog_;
    }

    @Override
    public void actionPerformed(final ActionEvent e)
    {
        dialog.show();
    }
}
