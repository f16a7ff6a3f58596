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
     * super.updateUI runs inside the JTabbedPane constructor, before owner is assigned: the three
     * panes, just made by the owner, are refreshed from the next look and feel change on.
     */
    public void updateUI ( ) {
        super.updateUI( );
        if ( owner == null ) return;
        SwingUtilities.updateComponentTreeUI( owner.userInterfacePane );
        SwingUtilities.updateComponentTreeUI( owner.windowLevelPane );
        SwingUtilities.updateComponentTreeUI( owner.textOverlayPane );
    }
}
