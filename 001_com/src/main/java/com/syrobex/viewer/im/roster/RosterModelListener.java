package com.syrobex.viewer.im.roster;

import com.syrobex.viewer.im.model.Jid;
import com.syrobex.viewer.im.model.RosterItem;

import java.util.List;

/**
 * A roster listener that has a nicer set of methods.
 *
 */
public interface RosterModelListener {

	/**
	 * All calls come on the event dispatch thread, with copies of the model's entries.
	 */
	void entriesAdded(List<RosterItem> addedEntries);

	void entriesRemoved(List<RosterItem> removedEntries);

	void entriesUpdated(List<RosterItem> updatedEntries);

	void presenceChanged(Jid jid, RosterItem entry);

	void entryChanged(RosterItem newEntry);

}
