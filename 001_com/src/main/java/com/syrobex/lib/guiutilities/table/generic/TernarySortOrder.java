package com.syrobex.lib.guiutilities.table.generic;

import org.jdesktop.swingx.decorator.SortOrder;

/**
 * The default sorting of a column: its sort direction and its priority among up to three sorted
 * columns. Constants are declared in priority order, so compareTo ranks the sort keys.
 */
public enum TernarySortOrder {
    FIRST_ASCENDING(SortOrder.ASCENDING),
    FIRST_DESCENDING(SortOrder.DESCENDING),
    SECOND_ASCENDING(SortOrder.ASCENDING),
    SECOND_DESCENDING(SortOrder.DESCENDING),
    THIRD_ASCENDING(SortOrder.ASCENDING),
    THIRD_DESCENDING(SortOrder.DESCENDING),
    NOT_SORTED(SortOrder.UNSORTED),
    /**
     * Not sorted, and clicking the header does not sort it either.
     */
    NOT_SORTABLE(SortOrder.UNSORTED);

    private final SortOrder mSortOrder;

    TernarySortOrder(SortOrder sortOrder) {
        mSortOrder = sortOrder;
    }

    public SortOrder getSortOrder() {
        return mSortOrder;
    }
}
