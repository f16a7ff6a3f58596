/*
 * Describes one table column by its identifier, its position in the structure, its display name
 * and its value class. The values are set once in the constructor. Equality rests on the
 * identifier alone.
 */
package com.syrobex.lib.guiutilities.table.generic;

/**
 * This class represents the metadata for a single table column
 *
 */
public class ColumnMetadata  {
    private final GenericTableColumn mColumn;
    private final int mColumnIndex;
    private final String mColumnName;
    private final Class mValueClass;

    public ColumnMetadata(GenericTableColumn column, int columnIndex, String columnName, Class valueClass) {
        mColumn = column;
        mColumnIndex = columnIndex;
        mColumnName = columnName;
        mValueClass = valueClass;
    }

    public GenericTableColumn getColumn() {
        return mColumn;
    }

    public int getColumnIndex() {
        return mColumnIndex;
    }

    public String getColumnName() {
        return mColumnName;
    }

    public Class getValueClass() {
        return mValueClass;
    }

    /**
     * Hash code and equals use only the column identifier. Two metadata objects for the same
     * GenericTableColumn are equal even when their indices, names or value classes differ, and a
     * null column equals only another null column.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mColumn == null) ? 0 : mColumn.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        ColumnMetadata other = (ColumnMetadata) obj;
        if (mColumn == null) {
            if (other.mColumn != null) {
                return false;
            }
        } else if (!mColumn.equals(other.mColumn)) {
            return false;
        }
        return true;
    }
}
