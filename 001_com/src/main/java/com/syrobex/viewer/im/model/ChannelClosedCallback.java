/*
 * When a session becomes ready, reports it to the router's listeners as a closed chat for that
 * address.
 */
package com.syrobex.viewer.im.model;

class ChannelClosedCallback implements ReadyCallback {
	final RosterChatRouter router;

	ChannelClosedCallback(RosterChatRouter router) {
		this.router = router;
	}

	@Override
	public void onChannelReady(String jid, ChatSession channel) {
		router.notifyChannelClosed(jid);
	}
}
