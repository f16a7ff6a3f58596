/*
 * Implements every RosterModelListener callback with an empty body, so it can be registered to
 * ignore all roster events or subclassed to override only the callbacks needed.
 */
package com.syrobex.viewer.im.roster;

import com.syrobex.viewer.im.model.Jid;
import com.syrobex.viewer.im.model.RosterItem;

import java.util.List;

public class NoOpRosterListener implements RosterModelListener {

	@Override
	public void entriesAdded(List<RosterItem> addedEntries) {
	}

	@Override
	public void entriesRemoved(List<RosterItem> removedEntries) {
	}

	@Override
	public void entriesUpdated(List<RosterItem> updatedEntries) {
	}

	@Override
	public void presenceChanged(Jid jid, RosterItem entry) {
	}

	@Override
	public void entryChanged(RosterItem newEntry) {
	}

}
