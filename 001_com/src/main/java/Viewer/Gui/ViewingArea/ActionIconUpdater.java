/*
 * Rescales an action's small icon whenever the resolution manager reports a new scale factor,
 * taking the size index from the icon source. One updater is built per button and registered with
 * the resolution manager.
 */
package Viewer.Gui.ViewingArea;

import GuiUtilities.Util.GuiUtilities;

import com.syrobex.lib.guiutilities.resolutionmanager.ResolutionManagerComponentUpdater;
import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;

import javax.swing.Action;
import javax.swing.JComponent;

class ActionIconUpdater implements ResolutionManagerComponentUpdater {
    final IconSource descriptor;
    final Action action;
    final ExpandableComponent owner;

    ActionIconUpdater(final ExpandableComponent owner, final IconSource descriptor, final Action action) {
        this.owner = owner;
        this.descriptor = descriptor;
        this.action = action;
    }

    @Override public void updateComponent(final JComponent comp, ScaleFactor factor) {
        // The factor turns the descriptor's size index into a size, and resizeActionIcon applies
        // that size to the action's SMALL_ICON.
        final int scale = factor.scale(descriptor.getIndex());
        GuiUtilities.resizeActionIcon(action, Action.SMALL_ICON, scale);
    }

    @Override public Object getUpdaterId() {
        // Every instance returns the same class object as its id.
        return ExpandableComponent.class;
    }
}
