package com.syrobex.lib.guiutilities.table.generic;

/**
 * This interface describes an interface that can get a value out of an object
 *
 */
public interface Extractor<T> {
    /**
     * Get the value out of the object
     */
    Object extractValue(T item);
}
