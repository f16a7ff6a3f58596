/*
 * Action listener for the release notes close button; it disposes the dialog it was built with.
 */
package MelvaVo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ReleaseNotesCloseButtonListener implements ActionListener
{
    final ReleaseNotesDialog dialog;

    ReleaseNotesCloseButtonListener(ReleaseNotesDialog owner)
    {
        dialog = owner;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent)
    {
        dialog.dispose();
    }
}
