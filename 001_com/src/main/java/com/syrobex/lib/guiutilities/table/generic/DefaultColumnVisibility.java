package com.syrobex.lib.guiutilities.table.generic;

/**
 * This enumeration represents the default visibility of a column
 *
 */
public enum DefaultColumnVisibility {
    /**
     * Only VISIBLE counts as visible; the preference code compares against VISIBLE and treats any
     * other value as hidden.
     */
    VISIBLE, NOT_VISIBLE
}
