package MelvaVo;

import java.awt.Component;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * A JPopupMenu subclass that refreshes its component tree UI before showing.
 */
class PresencePopupMenu extends JPopupMenu {
    final RosterPopupController owner;

    PresencePopupMenu(RosterPopupController rosterpopupcontroller) {
        super();
        owner = rosterpopupcontroller;
    }

    @Override
    public void show(Component component, int x, int y) {
        // The component tree UI is refreshed before each show, so the popup follows the current
        // look and feel.
        SwingUtilities.updateComponentTreeUI(this);
        super.show(component, x, y);
    }
}
