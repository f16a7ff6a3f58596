/*
 * Roster change event that requests a full table reload; it always reports the single type "all".
 */
package com.syrobex.viewer.im.roster;

import com.google.common.collect.Sets;

import java.util.Set;

final class RefreshEvent implements RosterChangeEvent {

    @Override
    public Set getEventTypes() {
        return Sets.newHashSet(new String[] {"all"});
    }
}
