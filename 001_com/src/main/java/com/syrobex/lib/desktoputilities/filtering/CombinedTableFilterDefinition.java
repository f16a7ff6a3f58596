/*
 * Wraps a set of table filter definitions and compares by value. The constructor and the getter
 * each copy the set, so callers can neither change the stored set nor see later changes to the one
 * they passed in. equals and hashCode both depend only on the set's contents.
 */
package com.syrobex.lib.desktoputilities.filtering;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * A set of {@link TableFilterDefinition}s combined into a single definition.
 */
public class CombinedTableFilterDefinition {
    private final Set mTableFilters;

    private CombinedTableFilterDefinition(Set tableFilters) {
        // Copies the caller's set so that later changes to it cannot alter this definition or its
        // hash.
        mTableFilters = new HashSet(tableFilters);
    }

    public Set getTableFilters() {
        return new HashSet(mTableFilters);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Computed as 31 * 1 + set hash; equal sets give equal hashes whatever order they were
        // built in.
        result = prime * result
                        + ((mTableFilters == null) ? 0 : mTableFilters.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Exact class match: an instance of any other class, subclasses included, is never equal.
        if (getClass() != obj.getClass())
            return false;
        CombinedTableFilterDefinition other = (CombinedTableFilterDefinition)obj;
        if (mTableFilters == null) {
            if (other.mTableFilters != null)
                return false;
        } else if (!mTableFilters.equals(other.mTableFilters))
            return false;
        return true;
    }

    static public CombinedTableFilterDefinition create(Set tableFilters) {
        return new CombinedTableFilterDefinition(tableFilters);
    }

    static public CombinedTableFilterDefinition create(TableFilterDefinition tableFilters) {
        // Wraps a single definition in a one-element set, so it equals a combination created from
        // a set holding just that definition.
        return create(Collections.singleton(tableFilters));
    }
}
