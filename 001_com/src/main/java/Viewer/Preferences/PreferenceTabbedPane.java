package Viewer.Preferences;

import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/**
 * Tabbed pane that also refreshes the look and feel of the three built-in panes, even those not
 * added as tabs.
 */
class PreferenceTabbedPane extends JTabbedPane {

    private final ModalityPreferencePane owner;

    PreferenceTabbedPane ( ModalityPreferencePane preferencePane ) {
        super ( );
        owner = preferencePane;
    }

    /**
     * The JTabbedPane constructor calls this before owner is assigned: there is no pane of the owner
     * to refresh yet then.
     */
    public void updateUI ( ) {
        super.updateUI( );
        if ( owner == null ) {
            return;
        }
        SwingUtilities.updateComponentTreeUI( owner.userInterfacePane );
        SwingUtilities.updateComponentTreeUI( owner.windowLevelPane );
        SwingUtilities.updateComponentTreeUI( owner.textOverlayPane );
    }
}
