/*
 * Receives per-entry roster notifications; RosterController calls onEntryChanged when the
 * selection changes and also registers each listener with the table.
 */
package com.syrobex.viewer.im.roster;

import com.syrobex.viewer.im.model.RosterItem;

public interface RosterItemListener {

    void onEntryAdded(RosterItem rosterItem);

    void onEntryChanged(RosterItem rosterItem);

    void onEntryRemoved(RosterItem rosterItem);

    void onEntryPresenceChanged(RosterItem rosterItem);

    void onEntryFocused(RosterItem rosterItem);
}
