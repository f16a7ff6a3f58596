/*
 * An immutable pairing of a name, a match and a contextual flag. The match is stored wrapped in a
 * ComparableMatch, and each getMatch call wraps a new Match built from it in a new
 * ComparableMatch, so callers never receive the stored instance. equals compares the flag first,
 * then the match through ComparableMatch.equals, then the name, and hashCode combines the same
 * three fields. The constants 1231 and 1237 are the values Boolean.hashCode gives for true and
 * false.
 */
package com.syrobex.lib.desktoputilities.filtering;

import DataModels.SearchFramework.ComparableMatch;
import DataModels.SearchFramework.Match;

public class NamedMatch {

    private final String mName;
    private final ComparableMatch mMatch;
    private final boolean mContextual;

    public NamedMatch(String name, Match match, boolean contextual) {
        mName = name;
        mMatch = new ComparableMatch(match);
        mContextual = contextual;
    }

    public String getName() {
        return mName;
    }

    public Match getMatch() {
        return new ComparableMatch(new Match(mMatch));
    }

    public boolean isContextual() {
        return mContextual;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (mContextual ? 1231 : 1237);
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
        NamedMatch other = (NamedMatch) obj;
        if (mContextual != other.mContextual)
            return false;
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
