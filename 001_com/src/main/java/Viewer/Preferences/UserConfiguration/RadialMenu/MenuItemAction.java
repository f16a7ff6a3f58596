/*
 * Named action for a pie menu item whose handler does nothing. It only carries the label and a
 * reference to the menu.
 */
package Viewer.Preferences.UserConfiguration.RadialMenu;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class MenuItemAction extends AbstractAction {
    final CustomPieMenu menu;

    MenuItemAction(CustomPieMenu menu, String label) {
        super(label);
        this.menu = menu;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
    }
}
