package com.syrobex.lib.guiutilities.table.multitable;

import com.syrobex.lib.guiutilities.table.generic.GenericTable;

/**
 * Decides what a change of the filters in the master table's header does to a multi-table.
 */
public interface MultiTableFilterHandler {

    void filtersChanged(GenericMultiTable multiTable, GenericTable masterTable);
}
