package com.syrobex.table.lib;

/**
 * One column of a result table: its header, its width and the key of the record attribute it
 * shows.
 */
public class TableColumnProperties {

    private final String mFieldName;
    private final int mColumnWidth;
    private final String mKey;

    public TableColumnProperties(String fieldName, int columnWidth, String key) {
        mFieldName = fieldName;
        mColumnWidth = columnWidth;
        mKey = key;
    }

    /**
     * The column header.
     */
    public String getFieldName() {
        return mFieldName;
    }

    public int getColumnWidth() {
        return mColumnWidth;
    }

    /**
     * The record attribute shown in the column, such as "PatID".
     */
    public String getKey() {
        return mKey;
    }

    @Override
    public String toString() {
        return mFieldName + "|" + mColumnWidth + "|" + mKey;
    }
}
