/*
 * Untyped Guava Predicate that accepts a RosterItem whose computed roster presence RosterUtilities
 * reports as online.
 */
package com.syrobex.viewer.im.roster;

import com.google.common.base.Predicate;
import com.syrobex.viewer.im.model.RosterItem;

final class PresentRosterPredicate implements Predicate{

    public boolean isPresent(RosterItem entry) {
        return RosterUtilities.isPresenceOnline(entry.getComputedRosterPresence());
    }

    @Override
    public boolean apply(Object val) {
        return isPresent((RosterItem)val);
    }
}
