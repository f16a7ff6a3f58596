/*
 * Forwards each MinimalMenuInterface call unchanged to the wrapped JPopupMenu and returns what it
 * returns, so the same filling code that serves menu bar menus can also fill a popup menu.
 */
package GuiUtilities.Util;

import java.awt.Component;

import javax.swing.Action;
import javax.swing.JPopupMenu;
import javax.swing.JMenuItem;

/**
 * Lets extenders fill a JPopupMenu through MinimalMenuInterface.
 */
public class MinimalJPopupMenuAdaptor implements MinimalMenuInterface {

    private final JPopupMenu mMenu;

    public MinimalJPopupMenuAdaptor(JPopupMenu menu) {
        mMenu = menu;
    }

    @Override
    public JMenuItem add(JMenuItem item) {
        return mMenu.add(item);
    }

    @Override
    public JMenuItem add(Action action) {
        return mMenu.add(action);
    }

    @Override
    public Component add(Component component) {
        return mMenu.add(component);
    }

    @Override
    public void addSeparator() {
        mMenu.addSeparator();
    }
}
