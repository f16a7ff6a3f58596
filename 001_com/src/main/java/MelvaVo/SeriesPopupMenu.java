/*
 * Popup menu for a case search panel that reapplies the current look and feel each time it is
 * shown.
 */
package MelvaVo;

import java.awt.Component;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

class SeriesPopupMenu extends JPopupMenu {

    final TeachingCaseSearchPanel owner;

    SeriesPopupMenu(TeachingCaseSearchPanel owner, String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public void show(Component invoker, int x, int y) {
        // Refreshing before each show lets a theme change made while the menu was hidden take
        // effect.
        SwingUtilities.updateComponentTreeUI(this);
        super.show(invoker, x, y);
    }
}
