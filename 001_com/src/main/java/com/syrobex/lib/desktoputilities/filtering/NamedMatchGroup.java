/*
 * A named set of matches whose display text is just its name. The constructor passes the given set
 * through CollectionUtilities.finalSet and keeps the result, and getMatches returns that same
 * stored set. Two groups are equal when their names are equal and their sets are equal under
 * Set.equals, which compares elements whatever their order. hashCode uses the same two fields, so
 * it stays consistent with equals.
 */
package com.syrobex.lib.desktoputilities.filtering;

import DataStructures.CollectionUtilities;

import java.util.Set;

public class NamedMatchGroup {

    private final String mName;
    private final Set mMatches;

    public NamedMatchGroup(String name, Set matches) {
        mName = name;
        mMatches = CollectionUtilities.finalSet(matches);
    }

    public Set getMatches() {
        return mMatches;
    }

    public String getName() {
        return mName;
    }

    @Override
    public String toString() {
        return mName;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mMatches == null) ? 0 : mMatches.hashCode());
        result = prime * result + ((mName == null) ? 0 : mName.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        NamedMatchGroup other = (NamedMatchGroup) obj;
        if (mMatches == null) {
            if (other.mMatches != null)
                return false;
        }
        else if (!mMatches.equals(other.mMatches))
            return false;
        if (mName == null) {
            if (other.mName != null)
                return false;
        }
        else if (!mName.equals(other.mName))
            return false;
        return true;
    }

}
