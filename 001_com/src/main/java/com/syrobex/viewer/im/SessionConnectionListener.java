/*
 * Keeps ImController in step with the connection lifecycle. Creation starts roster listening.
 * Login applies the server features, binds the tab listener and re-sends the observed presence. A
 * clean close stops listening, clears the roster and contacts, sets presence to offline and
 * deactivates. Reconnection restores the observed presence and reactivates.
 */
package com.syrobex.viewer.im;

import com.syrobex.viewer.im.model.RosterPresence;
import com.syrobex.viewer.im.xmpp.ChannelCreatedAdapter;
import com.syrobex.viewer.im.xmpp.ChatConnectionFeatures;
import com.syrobex.viewer.im.xmpp.ChatConnection;

class SessionConnectionListener extends ChannelCreatedAdapter {
	final ImController owner;

	SessionConnectionListener(ImController imController) {
		owner = imController;
	}

	@Override
	public void connectionCreated(ChatConnection connection) {
		owner.roster.setConnectionListening(true);
	}

	@Override
	public void loggedIn(String connectionFid, ChatConnectionFeatures features) {
		owner.applyFeatures(features);
		owner.bindTabListener();
		owner.setPresence(owner.presenceObservable.getPresence());
	}

	@Override
	public void connectionClosed() {
		owner.roster.setConnectionListening(false);
		owner.roster.clear();
		owner.contactModel.clear();
		owner.presenceHolder.setPresence(RosterPresence.OFFLINE);
		owner.setActive(false);
	}

	@Override
	public void connectionClosedOnError(Exception err) {
		// Unlike a clean close, an error close keeps the roster and contact data and leaves
		// listening on; it only sets presence to offline and deactivates.
		owner.presenceHolder.setPresence(RosterPresence.OFFLINE);
		owner.setActive(false);
	}

	@Override
	public void reconnectionSuccessful() {
		owner.setPresence(owner.presenceObservable.getPresence());
		owner.setActive(true);
	}
}
