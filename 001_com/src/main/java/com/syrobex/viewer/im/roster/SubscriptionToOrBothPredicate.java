/*
 * Untyped Guava Predicate that accepts a RosterItem whose Smack subscription type is to or both,
 * the two types under which the user receives the contact's presence.
 */
package com.syrobex.viewer.im.roster;

import com.google.common.base.Predicate;
import com.syrobex.viewer.im.model.RosterItem;

import org.jivesoftware.smack.packet.RosterPacket.ItemType;

final class SubscriptionToOrBothPredicate implements Predicate {

    public boolean accepts(RosterItem entry) {
        ItemType type = entry.getSubscriptionType();
        return type == ItemType.to || type == ItemType.both;
    }

    @Override
    public boolean apply(Object val) {
        return accepts((RosterItem)val);
    }
}
