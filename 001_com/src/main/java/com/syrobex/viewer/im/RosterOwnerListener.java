/*
 * Turns chat-action events into panel notifications. Starting a chat announces rosterView's
 * selected entry as added, and a broadcast asks every listener to refresh.
 */
package com.syrobex.viewer.im;

import com.syrobex.viewer.im.model.RosterItem;
import com.syrobex.viewer.im.roster.ChatActionsListener;

class RosterOwnerListener implements ChatActionsListener {

	final MessagingPanel owner;
	RosterOwnerListener(MessagingPanel inst){owner=inst;}

	@Override
	public void onStartChat() {
		RosterItem entry = owner.rosterView.getSelectedEntry();
		owner.notifyAdded(entry);
	}

	@Override
	public void onBroadcast() {
		owner.notifyRefresh();
	}
}
