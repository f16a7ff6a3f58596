/*
 * Holds one column filter as an immutable value: a table column paired with a private copy of the
 * values its rows may take. Equality and hashing cover both parts, so two definitions for the same
 * column and the same ordered values are interchangeable in sets and maps. The filter name comes
 * from the column's identifier.
 */
package com.syrobex.lib.guiutilities.table.filtering;

import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ColumnFilterDefinition<V> implements FilterDefinition {
    private final GenericTableColumn mColumn;
    private final List mFilterValues;

    public ColumnFilterDefinition(GenericTableColumn column, Object filterValue) {
        // A null filterValue becomes a one-element list holding null, not an empty list.
        this(column, Collections.singletonList(filterValue));
    }

    public ColumnFilterDefinition(GenericTableColumn column, List filterValues) {
        mColumn = column;
        // Copying means later edits to the caller's list cannot change this definition. A null
        // list makes the ArrayList constructor throw, so mFilterValues is never null.
        mFilterValues = new ArrayList(filterValues);
    }

    public GenericTableColumn getColumn() {
        return mColumn;
    }

    public String getName() {
        return getColumn().getIdentifier();
    }

    public List getFilterValues() {
        // Returns a fresh copy each time, so callers cannot alter the stored values.
        return new ArrayList(mFilterValues);
    }

    public String toString() {
        return mColumn + "=" + getFilterValues();
    }

    public int hashCode() {
        int prime = 31;
        int result = 1;
        result = prime * result + ((mColumn == null) ? 0 : mColumn.hashCode());
        result = prime * result + ((mFilterValues == null) ? 0 : mFilterValues
            .hashCode());
        return result;
    }

    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Requires the exact same runtime class, so a subclass instance never equals a plain
        // instance.
        if (getClass() != obj.getClass())
            return false;
        ColumnFilterDefinition other = (ColumnFilterDefinition) obj;
        if (mColumn == null) {
            if (other.mColumn != null)
                return false;
        } else if (!mColumn.equals(other.mColumn))
            return false;
        if (mFilterValues == null) {
            if (other.mFilterValues != null)
                return false;
        } else if (!mFilterValues.equals(other.mFilterValues))
            return false;
        return true;
    }


}
