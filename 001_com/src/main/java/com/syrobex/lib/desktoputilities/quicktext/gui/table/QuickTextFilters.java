/*
 * Registers one header filter per given column: a text field filter for the name and shortcut
 * columns and an empty filter for any other column. configureFilters then applies these filters to
 * a given table and returns the configurator's column-to-filter map, which the table keeps.
 */
package com.syrobex.lib.desktoputilities.quicktext.gui.table;

import DataStructures.CollectionUtilities;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.desktoputilities.filtering.gui.FilterConfigurator;
import com.syrobex.lib.desktoputilities.table.AbstractWorklistTableFilters;
import com.syrobex.lib.guiutilities.table.filterheader.ColumnFilterValueConverterMap;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class QuickTextFilters extends AbstractWorklistTableFilters {

    /**
     * The scope column is absent from this list, so it only gets an empty header filter.
     */
    private static final List ALL_HEADER_FILTERABLE_COLUMNS =
        CollectionUtilities.finalList(new GenericTableColumn[]{QuickTextColumn.NAME, QuickTextColumn.SHORTCUT});
    private final List mColumns;

    protected QuickTextFilters(List columns) {
        super(new ColumnFilterValueConverterMap());

        // Copied so that later changes to the caller's list do not change which filters
        // configureFilters adds.
        mColumns = ImmutableList.copyOf(columns);

        for (GenericTableColumn column : (List<GenericTableColumn>)mColumns) {

            if (ALL_HEADER_FILTERABLE_COLUMNS.contains(column)) {
                addTextFieldFilter(column, CollectionUtilities.finalList(new Integer[]{40}));
            } else {
                addEmptyFieldFilter(column);
            }
        }
    }

    public Map configureFilters(QuickTextTable table) {
        FilterConfigurator configurator = new FilterConfigurator(table, this, Collections.emptySet());
        for (GenericTableColumn column : (List<GenericTableColumn>)mColumns) {
            configurator.addFilter(column);
        }
        return configurator.finish();
    }
}
