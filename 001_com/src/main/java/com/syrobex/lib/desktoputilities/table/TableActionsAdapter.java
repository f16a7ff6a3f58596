package com.syrobex.lib.desktoputilities.table;

import GuiUtilities.Table.TableMouseListener;

import java.util.Iterator;
import java.util.List;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * A single-use adapter that constructs behaviour based on double-click and right-click mouse events. It sets an edit
 * menu that is populated based on the current right-click worklist actions, and it executes the double-click action
 * when it is enabled.
 */
public final class TableActionsAdapter extends TableMouseListener {

    /**
     * Taken as given with no null check; a null action throws on the first double-click.
     */
    private final Action mDoubleClickAction;

    /**
     * Double-click action is not restricted to the set of actions in the other param, so the two are unrelated.
     */
    public TableActionsAdapter(Action doubleClickAction, List menuActions) {
        super(createContextMenu(menuActions));

        mDoubleClickAction = doubleClickAction;
    }

    @Override
    protected void mouseDoubleClicked() {
        // A disabled action is ignored here as well, since a double-click bypasses the Action's
        // own enabled gating.
        if (!mDoubleClickAction.isEnabled()) {
            return;
        }

        // No ActionEvent exists for a double-click, so implementations must tolerate a null event.
        mDoubleClickAction.actionPerformed(null);
    }

    private static JPopupMenu createContextMenu(List actions) {
        // The menu is built once from the list as it stands now; later changes to the list are not
        // reflected.
        JPopupMenu contextMenu = new JPopupMenu();
        for (Iterator it = actions.iterator(); it.hasNext();) {
            Action action = (Action) it.next();
            contextMenu.add(new JMenuItem(action));
        }
        return contextMenu;
    }
}
