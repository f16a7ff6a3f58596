/*
 * Roster listener that passes presence changes and entry changes to the router, which updates
 * channels on presence and forwards entries to its listeners.
 */
package com.syrobex.viewer.im.model;

import com.syrobex.viewer.im.roster.NoOpRosterListener;

class RosterPresenceListener extends NoOpRosterListener {
	final RosterChatRouter router;
	RosterPresenceListener(RosterChatRouter router) {
		this.router = router;
	}
	@Override
	public void presenceChanged(Jid jid, RosterItem entry) {
		router.onPresenceChanged(jid, entry);
	}
	
	@Override
	public void entryChanged(RosterItem entry) {
		router.forwardRosterEntry(entry);
	}
}
