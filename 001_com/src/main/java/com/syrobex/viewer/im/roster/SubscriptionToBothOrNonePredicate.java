/*
 * Untyped Guava Predicate that accepts a RosterItem whose Smack subscription type is to, both or
 * none; any other type, such as from, is rejected.
 */
package com.syrobex.viewer.im.roster;

import com.google.common.base.Predicate;
import com.syrobex.viewer.im.model.RosterItem;

import org.jivesoftware.smack.packet.RosterPacket.ItemType;

final class SubscriptionToBothOrNonePredicate implements Predicate {

    public boolean accepts(RosterItem entry) {
        ItemType type = entry.getSubscriptionType();
        return type == ItemType.to || type == ItemType.both || type == ItemType.none;
    }

    @Override
    public boolean apply(Object val) {
        return accepts((RosterItem)val);
    }
}
