package com.syrobex.lib.desktoputilities.table;

import javax.swing.JComponent;

/**
 * Provides all the orbiting peripheral data that {@link TableAction} and {@link TableBehavior} might need.
 */
public interface TableActionContext {

    /**
     * Gives actions the current selection without tying them to a table type.
     */
    TableSelection getTableSelection();

    /**
     *
     * @return the provided callback if it was given to this table, or a default callback implementation that will no-op
     * in all cases.
     */
    TableCallback getTableCallback();

    /**
     * Used for dialogs that must be parented to an existing component, so its "top level anchestor" may be retrieved.
     */
    JComponent getComponentToUseAsDialogParent();
}
