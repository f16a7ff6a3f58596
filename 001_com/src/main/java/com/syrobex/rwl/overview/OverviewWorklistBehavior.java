/*
 * Defines the actions and popup menu for the Overview table. View and Refresh are both registered,
 * but the right-click menu offers only the action found under "read".
 */
package com.syrobex.rwl.overview;

import com.syrobex.lib.desktoputilities.table.RefreshAction;
import com.syrobex.lib.desktoputilities.table.TableActionContext;
import com.syrobex.rwl.todo.table.TodoPanelBehavior;

import java.awt.Component;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public class OverviewWorklistBehavior extends TodoPanelBehavior {

    public OverviewWorklistBehavior() {
        addAction(new OverviewReadAction());
        addAction(new RefreshAction());
    }

    @Override
    public JPopupMenu buildRightClickPopupMenu(final TableActionContext tableActionContext) {
        final JPopupMenu popupMenu = new JPopupMenu() {
            @Override
            public void show(final Component invoker, final int x, final int y) {
                // Updates the popup's look and feel before each display, so it matches the current
                // UI settings.
                SwingUtilities.updateComponentTreeUI(this);
                super.show(invoker, x, y);
            }
        };

        popupMenu.add(getAction("read"));
        // All registered actions, including Refresh, are passed to updateActions each time a menu
        // is built.
        updateActions(getAllActions());

        return popupMenu;
    }

}
