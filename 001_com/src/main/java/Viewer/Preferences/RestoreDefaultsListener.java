/*
 * Calls restoreDefaults on the pane when the pane's restore-defaults button is the event source.
 */
package Viewer.Preferences;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This class implements the listener for restoring defaults.
 */
class RestoreDefaultsListener implements ActionListener
{
    final LocalStoragePreferencePane pane;

    RestoreDefaultsListener(LocalStoragePreferencePane pane)
    {
        this.pane = pane;
    }

    public void actionPerformed(ActionEvent ae)
    {
        // Events from any other source are ignored.
        if (ae.getSource() != pane.restoreDefaultsButton)
        {
            return;
        }
        pane.restoreDefaults();
    }

}
