/*
 * A table that exposes its column filter values as a set and reports filter-header events to
 * listeners.
 */
package com.syrobex.lib.guiutilities.table.filtering;

import com.syrobex.lib.guiutilities.table.filterheader.FilterHeaderListener;

import java.util.Set;

public interface FilterableTable {

    public Set getColumnFilterValues();

    public void setColumnFilterValues(Set filterValues);

    public void addFilterHeaderListener(FilterHeaderListener listener);
}
