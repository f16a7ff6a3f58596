package com.syrobex.lib.guiutilities.table.generic;

/**
 * This interface describes an interface that can get a Comparable value out of an object
 *
 */
public interface ComparableExtractor<T> extends Extractor<T> {
    /**
     * Get the comparable value out of the object
     */
    Comparable extractValue(T item);
}
