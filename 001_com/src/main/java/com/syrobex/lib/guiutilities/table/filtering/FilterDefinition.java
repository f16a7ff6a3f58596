package com.syrobex.lib.guiutilities.table.filtering;

/**
 * A filter that is identified among others by the name it returns.
 */
public interface FilterDefinition {

    /**
     * Gets the unique name of this {@link FilterDefinition}. This name will uniquely identify
     * this instance among other {@link FilterDefinition}s.
     * 
     * @return The unique name of this instance.
     */
    public String getName();
}
