/*
 * Holds a named, immutable set of column filter definitions, plus a flag that marks system
 * filters. The set is copied on the way in and on the way out, so callers cannot change a stored
 * definition. Equality and hashing use the name, the set and the flag; equivalent compares only
 * the sets.
 */
package com.syrobex.lib.desktoputilities.filtering;

import com.syrobex.lib.guiutilities.table.filtering.FilterDefinition;

import java.util.HashSet;
import java.util.Set;

public class TableFilterDefinition {

    private final String mName;
    private final Set mFilterDefinitions;
    private final boolean mIsSytemFilter;

    public TableFilterDefinition(final String name, final Set filterDefinitions) {
        this(name, filterDefinitions, false);
    }

    public TableFilterDefinition(final String name, final Set filterValues, final boolean isSystemFilter) {
        mName = name;
        // Copies the set so later changes to the caller's set do not affect this definition.
        mFilterDefinitions = new HashSet(filterValues);
        mIsSytemFilter = isSystemFilter;
    }

    public Set getFilterDefinitions() {
        // Returns a fresh copy each call; changes to it are not stored.
        return new HashSet(mFilterDefinitions);
    }

    public String getName() {
        return mName;
    }

    public boolean isSystemFilter() {
        return mIsSytemFilter;
    }

    public String toStringDetailed() {
        String detailString = "[" + getName() + "] -> ";
        // Every element must be a FilterDefinition, or the cast fails at runtime. The output looks
        // like "[name] -> a; b; ", with a trailing separator.
        for (final FilterDefinition columnFilterValues : (Set<FilterDefinition>) getFilterDefinitions()) {
            detailString += columnFilterValues.toString() + "; ";
        }
        return detailString;
    }

    @Override
    public String toString() {
        return mName;
    }

    /**
     * This equivalence check does not check if the definitions are equivalent but the actual filter definitions which is a
     * looser check to be used in specific cases.
     */
    public boolean equivalent(final TableFilterDefinition filterToProcess) {

        if (filterToProcess == this) {
            return true;
        }

        if (filterToProcess == null) {
            return false;
        }

        // The name and the system flag are ignored, so two presets with different names but the
        // same values are equivalent.
        return getFilterDefinitions().equals(filterToProcess.getFilterDefinitions());
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (mFilterDefinitions == null ? 0 : mFilterDefinitions.hashCode());
        // 1231 and 1237 are the values Boolean.hashCode uses for true and false. The three fields
        // match those compared in equals, so equal objects hash alike.
        result = prime * result + (mIsSytemFilter ? 1231 : 1237);
        result = prime * result + (mName == null ? 0 : mName.hashCode());
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Requires the exact same class, so a subclass instance is never equal to a plain
        // instance.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final TableFilterDefinition other = (TableFilterDefinition) obj;
        if (mFilterDefinitions == null) {
            if (other.mFilterDefinitions != null) {
                return false;
            }
        } else if (!mFilterDefinitions.equals(other.mFilterDefinitions)) {
            return false;
        }
        if (mIsSytemFilter != other.mIsSytemFilter) {
            return false;
        }
        if (mName == null) {
            if (other.mName != null) {
                return false;
            }
        } else if (!mName.equals(other.mName)) {
            return false;
        }
        return true;
    }

}
