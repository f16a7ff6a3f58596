/*
 * A filter definition that carries a ready-made Match under a name, used where no column converter
 * applies. The constructor stores the match wrapped in a ComparableMatch, and getMatch hands out a
 * new ComparableMatch built from the stored one instead of the stored instance. Equality and hash
 * code both depend on the name and the stored match, so two definitions are equal when their names
 * are equal and ComparableMatch.equals says their matches are equal. mMatch is assigned from a
 * constructor call and so is never null; only mName can be null.
 */
package com.syrobex.lib.desktoputilities.filtering;

import DataModels.SearchFramework.ComparableMatch;
import DataModels.SearchFramework.Match;

import com.syrobex.lib.guiutilities.table.filtering.FilterDefinition;

public class MatchFilterDefinition implements FilterDefinition {

    private final String mName;
    private final ComparableMatch mMatch;

    public MatchFilterDefinition(String name, Match match) {
        mName = name;
        mMatch = new ComparableMatch(match);
    }

    public String getName() {
        return mName;
    }

    public Match getMatch() {
        return new ComparableMatch(mMatch);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mMatch == null) ? 0 : mMatch.hashCode());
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
        MatchFilterDefinition other = (MatchFilterDefinition) obj;
        if (mMatch == null) {
            if (other.mMatch != null)
                return false;
        }
        else if (!mMatch.equals(other.mMatch))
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
