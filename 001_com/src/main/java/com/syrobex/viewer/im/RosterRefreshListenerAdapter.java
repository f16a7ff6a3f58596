package com.syrobex.viewer.im;

import com.syrobex.viewer.im.model.RosterItem;

public class RosterRefreshListenerAdapter implements RosterRefreshListener {

	@Override
	public final void onEntryChanged(RosterItem entry) {
	}

	@Override
	public void onEntryAdded(RosterItem entry) {
	}

	@Override
	public void onEntryRemoved(RosterItem entry) {
	}

	@Override
	public void onEntryPresenceChanged(RosterItem entry) {
	}

	@Override
	public void refreshRoster() {
	}

	@Override
	public void onEntryFocused(RosterItem entry) {
	}

}
