/*
 * Swing action that shows a fixed icon and, when fired, calls setExpanded on its owning component
 * with the flag fixed at construction.
 */
package Viewer.Gui.ViewingArea;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;

class ExpandAction extends AbstractAction {
    final Icon icon;
    final boolean expand;
    final ExpandableComponent owner;

    ExpandAction(final ExpandableComponent owner, final Icon icon, final boolean expand) {
        this.owner = owner;
        this.icon = icon;
        this.expand = expand;
        // A button built from this action shows this icon.
        putValue(Action.SMALL_ICON, icon);
    }

    @Override public void actionPerformed(final ActionEvent e) {
        owner.setExpanded(expand);
    }
}
