package com.syrobex.lib.desktoputilities.table;

import java.util.Set;

import javax.swing.Action;
import javax.swing.JPopupMenu;

/**
 * Provides common behaviour to be performed on a table.
 */
public interface TableBehavior {

    /**
     * Holds every registered action, whether or not it appears in a menu.
     */
    Set getAllActions();

    TableAction getAction(String actionKey);

    Action getRefreshAction();

    /**
     * May return null if there is no double click action defined.
     */
    Action getDoubleClickAction();

    JPopupMenu buildRightClickPopupMenu(TableActionContext context);
}
