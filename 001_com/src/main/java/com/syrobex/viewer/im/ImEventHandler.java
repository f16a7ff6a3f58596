/*
 * Translates roster panel events into controller actions: an added entry opens a chat, a removed
 * entry sends the current study as a single order, a presence change sends a phone-request
 * message, refresh broadcasts, and focus sets the status text to the bare address.
 */
package com.syrobex.viewer.im;

import com.syrobex.viewer.im.model.ChatOrder;
import com.syrobex.viewer.im.model.RosterItem;

import java.util.Collections;

class ImEventHandler extends RosterRefreshListenerAdapter {

	final ImController controller;

	ImEventHandler(ImController controller2) {
		this.controller = controller2;
	}

	@Override
	public void onEntryAdded(RosterItem user) {
		controller.openChat(user);
	}

	@Override
	public void onEntryRemoved(RosterItem user) {
		ChatOrder message = controller.createChatMessage();
		// No current study: the error dialog has already been shown, so nothing is sent.
		if (message == null) {
			return;
		}
		controller.sendMessage(user, Collections.singletonList(message));
	}

	@Override
	public void onEntryPresenceChanged(RosterItem user) {
		controller.contactModel.updatePresence(user, controller.createDefaultMessage());
	}
	
	@Override
	public void refreshRoster() {
		ChatWindowHelper.broadcastMessage(controller.xmppConnection, controller.rosterCallbacks, controller.panel, controller.connectionFeatures);
	};
	
	@Override
	public void onEntryFocused(RosterItem user) {
		controller.xmppConnection.setStatusText(user.getBareAddress());
	}
}
