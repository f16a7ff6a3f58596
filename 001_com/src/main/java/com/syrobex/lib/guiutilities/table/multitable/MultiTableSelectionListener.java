package com.syrobex.lib.guiutilities.table.multitable;

/**
 * Told of the row selected across all the tables of a multi-table; null when none is.
 */
public interface MultiTableSelectionListener<R> {

    void selectionChanged(R row);
}
