/*
 * Untyped Guava Predicate that accepts a RosterItem when its computed display name equals the
 * stored name, compared with StringCheck.stringsEqual; input that isn't a RosterItem throws
 * ClassCastException.
 */
package com.syrobex.viewer.im.roster;

import StringUtilities.StringCheck;

import com.google.common.base.Predicate;
import com.syrobex.viewer.im.model.RosterItem;

final class NameEqualsPredicate implements Predicate {

    final String name;

    NameEqualsPredicate(String name) {
        this.name = name;
    }

    public boolean matchesName(RosterItem entry) {
        return StringCheck.stringsEqual(RosterUtilities.getDisplayName(entry), name);
    }

    @Override
    public boolean apply(Object val) {
        return matchesName((RosterItem)val);
    }
}
