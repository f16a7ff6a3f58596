/*
 * Holds the fixed starting settings for one table column: whether it is shown, how it is sorted
 * and its width. The values are set once in the constructor and never change.
 */
package com.syrobex.lib.guiutilities.table.generic;

/**
 * This class represents the default data that will be used for a column
 *
 */
public class ColumnDefault {
    private final DefaultColumnVisibility mColumnVisibility;
    private final TernarySortOrder mTernarySortOrder;
    /**
     * May be null; GenericPreferenceSupport uses zero in place of a null width when it writes
     * widths.
     */
    private final Integer mWidth;

    public ColumnDefault(DefaultColumnVisibility columnVisibilityDefault, TernarySortOrder defaultTernarySortOrder,
            Integer width) {
        mColumnVisibility = columnVisibilityDefault;
        mTernarySortOrder = defaultTernarySortOrder;
        mWidth = width;
    }

    public DefaultColumnVisibility getColumnVisibility() {
        return mColumnVisibility;
    }

    public TernarySortOrder getTernarySortOrder() {
        return mTernarySortOrder;
    }

    public Integer getWidth() {
        return mWidth;
    }
}
