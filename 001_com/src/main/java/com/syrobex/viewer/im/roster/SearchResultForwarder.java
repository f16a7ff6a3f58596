/*
 * Hands each contact chosen in the search popup to RosterCellRenderers.notifyEntry, which delivers
 * it to its listeners.
 */
package com.syrobex.viewer.im.roster;

import com.syrobex.viewer.im.model.RosterItem;

class SearchResultForwarder implements ContactSelectionListener {
	
	final RosterCellRenderers owner;
	
	SearchResultForwarder(RosterCellRenderers owner) {
		this.owner = owner;
	}
	
	public void handleContactAction(RosterItem entry) {
		this.owner.notifyEntry(entry);
	}
}
