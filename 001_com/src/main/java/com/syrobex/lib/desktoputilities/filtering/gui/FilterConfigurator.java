package com.syrobex.lib.desktoputilities.filtering.gui;

import com.syrobex.lib.desktoputilities.filtering.AbstractTableFilters;
import com.syrobex.lib.guiutilities.table.filtering.MultiColumnPatternFilter;
import com.syrobex.lib.guiutilities.table.filtering.MultiColumnPatternFilter.PatternCompounding;
import com.syrobex.lib.guiutilities.table.generic.GenericTable;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;
import com.syrobex.lib.guiutilities.table.generic.GenericTableFilterUtils;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.jdesktop.swingx.decorator.Filter;

/**
 * Gives a table header filters: one pattern filter per added column, fed by the header editors
 * of the table filters. Columns with a value chooser match any of the chosen values; the others
 * must match every value.
 */
public class FilterConfigurator {

    private final GenericTable mTable;

    private final AbstractTableFilters mTableFilters;

    private final Set mValueChooserColumns;

    private final Map<GenericTableColumn, MultiColumnPatternFilter> mColumnFilters =
        new LinkedHashMap<GenericTableColumn, MultiColumnPatternFilter>();

    public FilterConfigurator(GenericTable table, AbstractTableFilters tableFilters, Set valueChooserColumns) {
        mTable = table;
        mTableFilters = tableFilters;
        mValueChooserColumns = valueChooserColumns;
    }

    public void addFilter(GenericTableColumn column) {
        PatternCompounding compounding = mValueChooserColumns.contains(column) ? PatternCompounding.OR : PatternCompounding.AND;
        mColumnFilters.put(column, new MultiColumnPatternFilter(Collections.singleton(Integer.valueOf(mTable.getColumnIndex(column))),
            compounding));
    }

    /**
     * Installs the filter header and the filters on the table, and returns each column's filter.
     */
    public Map finish() {
        mTable.setFilterHeader(mTableFilters.getFilterHeaderEditorRendererMap());
        mTable.setFilters(mColumnFilters.values().toArray(new Filter[mColumnFilters.size()]));
        GenericTableFilterUtils.addFilterChangeListener(mTable, mColumnFilters, null);
        return Collections.unmodifiableMap(mColumnFilters);
    }
}
