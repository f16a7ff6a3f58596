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
     * super.updateUI runs inside the JTabbedPane constructor, before owner is assigned.
     */
    public void updateUI ( ) {
        super.updateUI( );
        SwingUtilities.updateComponentTreeUI( owner.userInterfacePane );
        SwingUtilities.updateComponentTreeUI( owner.windowLevelPane );
        SwingUtilities.updateComponentTreeUI( owner.textOverlayPane );
    }
}
