package com.syrobex.lib.desktoputilities.filtering.options;

import com.syrobex.lib.desktoputilities.filtering.TableFilterDefinition;

/**
 * One filter in the filter lists of the edit filters dialog, shown by its name. Renaming replaces
 * the definition the item holds.
 */
public class FilterListItem {

    private TableFilterDefinition mTableFilterDefinition;

    public FilterListItem(TableFilterDefinition tableFilterDefinition) {
        mTableFilterDefinition = tableFilterDefinition;
    }

    public TableFilterDefinition getTableFilterDefinition() {
        return mTableFilterDefinition;
    }

    public void setTableFilterDefinition(TableFilterDefinition tableFilterDefinition) {
        mTableFilterDefinition = tableFilterDefinition;
    }

    @Override
    public String toString() {
        return mTableFilterDefinition.getName();
    }
}
