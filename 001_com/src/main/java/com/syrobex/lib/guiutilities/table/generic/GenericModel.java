package com.syrobex.lib.guiutilities.table.generic;

/**
 * @param <T>
 * This interface represents the data model for the generic table
 *
 */
public interface GenericModel<T> {
}
