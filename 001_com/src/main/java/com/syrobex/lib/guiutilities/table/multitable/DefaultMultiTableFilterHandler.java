package com.syrobex.lib.guiutilities.table.multitable;

import com.syrobex.lib.guiutilities.table.generic.GenericTable;

/**
 * Applies the master table's filter values to the multi-table, which filters every table by them.
 */
public class DefaultMultiTableFilterHandler implements MultiTableFilterHandler {

    @Override
    public void filtersChanged(GenericMultiTable multiTable, GenericTable masterTable) {
        multiTable.applyFilterValues(masterTable);
    }
}
