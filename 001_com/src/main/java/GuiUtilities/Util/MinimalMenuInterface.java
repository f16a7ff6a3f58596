package GuiUtilities.Util;

import java.awt.Component;

import javax.swing.Action;
import javax.swing.JMenuItem;

/**
 * The part of a menu that extenders fill: a menu bar menu and a popup menu alike. JMenu and
 * JPopupMenu already have these methods.
 */
public interface MinimalMenuInterface {

    JMenuItem add(JMenuItem item);

    JMenuItem add(Action action);

    Component add(Component component);

    void addSeparator();
}
