package Viewer.Preferences;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This class implements the listener that starts a rebuild of the local database.
 */
class RebuildDatabaseListener implements ActionListener
{
    final LocalStoragePreferencePane pane;

    RebuildDatabaseListener(LocalStoragePreferencePane pane)
    {
        this.pane = pane;
    }

    public void actionPerformed(ActionEvent ae)
    {
        // Stays disabled until a status check reports no rebuild running.
        pane.rebuildDatabaseButton.setEnabled(false);
        pane.rebuildLocalDatabase();
    }
}
