/*
 * Looks up one roster item by its bare address; RosterModel implements it.
 */
package com.syrobex.viewer.im.roster;

import com.syrobex.viewer.im.model.RosterItem;

public interface RosterEntryLookup {

	RosterItem getEntry(String bareAddress);

}
