package com.syrobex.lib.guiutilities.table.generic;

/**
 * Writes a value edited in a table cell back into the row object.
 */
public interface Mutator<T> {

    void setValue(T row, Object value);
}
