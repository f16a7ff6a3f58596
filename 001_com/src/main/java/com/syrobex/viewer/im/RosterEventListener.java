/*
 * Relays roster search events from rosterView to MessagingPanel. Added goes to notifyAdded(),
 * presence to notifyPresenceChanged(), removed to notifyFocused() and focused to notifyRemoved().
 * Changed events are dropped.
 */
package com.syrobex.viewer.im;

import com.syrobex.viewer.im.model.RosterItem;
import com.syrobex.viewer.im.roster.RosterItemListener;

class RosterEventListener implements RosterItemListener {

	final MessagingPanel owner;
	RosterEventListener(MessagingPanel inst){owner=inst;}

	@Override
	public void onEntryAdded(RosterItem entry) {
		owner.notifyAdded(entry);
	}

	@Override
	public void onEntryChanged(RosterItem entry) {
		// not required
	}

	@Override
	public void onEntryRemoved(RosterItem entry) {
		// The controller removes the contact in onEntryFocused; its onEntryRemoved sends the study link.
		owner.notifyFocused(entry);
	}

	@Override
	public void onEntryPresenceChanged(RosterItem entry) {
		owner.notifyPresenceChanged(entry);
	}

	@Override
	public void onEntryFocused(RosterItem entry) {
		owner.notifyRemoved(entry);
	}

}
