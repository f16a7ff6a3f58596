/*
 * Popup menu that refreshes its UI delegates from the current look and feel each time before it is
 * shown, and keeps a reference to its factory.
 */
package MelvaVo;

import java.awt.Component;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

class RosterPopupMenu extends JPopupMenu {
    final RosterPopupMenuFactory owner;

    RosterPopupMenu(RosterPopupMenuFactory owner){
        super();
        this.owner = owner;
    }

    @Override
    public void show(Component c, int x, int y) {
        SwingUtilities.updateComponentTreeUI(this);
        super.show(c, x, y);
    }
}
