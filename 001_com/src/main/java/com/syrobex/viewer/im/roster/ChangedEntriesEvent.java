/*
 * Roster change event that returns the same set it was built with; RosterDatabaseObserver fills
 * that set with the bare addresses of changed entries.
 */
package com.syrobex.viewer.im.roster;

import java.util.Set;

final class ChangedEntriesEvent implements RosterChangeEvent {

    private final Set types;

    public ChangedEntriesEvent(Set types) {
        this.types = types;
    }

    @Override
    public Set getEventTypes() {
        return types;
    }
}
