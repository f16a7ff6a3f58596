package com.syrobex.lib.desktoputilities.table;

import javax.swing.AbstractAction;

public abstract class TableAction extends AbstractAction {

    public TableAction(String actionCommandKey) {
        // This key is what AbstractTableBehavior uses to register and look up the action.
        putValue(ACTION_COMMAND_KEY, actionCommandKey);
    }

    /**
     * Must call {@link TableAction#updateState()}.
     */
    public abstract void setContext(TableActionContext context);

    /**
     * Do not call this method directly. Call {@link TableAction#setContext(TableActionContext)} for visibility (and
     * potential storage of the context), which will call this method if necessary.
     */
    public abstract void updateState();
}
