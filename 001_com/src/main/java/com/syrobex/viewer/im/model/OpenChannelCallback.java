/*
 * One-shot listener that waits for a single chat to open and then continues the opening sequence:
 * it opens the next remaining address, or, when none is left, hands the user's session to the
 * ready callback.
 */
package com.syrobex.viewer.im.model;

import java.util.LinkedList;

class OpenChannelCallback extends RosterEventAdapter {
	final String remoteJid;
	final LinkedList<Jid> remainingJids;
	final ReadyCallback callback;
	final RosterChatRouter router;

	OpenChannelCallback(RosterChatRouter router, String remoteJid, LinkedList<Jid> remainingJids, ReadyCallback callback) {
		this.router = router;
		this.remoteJid = remoteJid;
		this.remainingJids = remainingJids;
		this.callback = callback;
	}

	@Override
	public void onChatOpened(String remoteUser, ChatSession channel) {
		// Removed at once so only the first opened chat after registration is handled.
		router.removeListener(this);
		if (!remoteJid.equals(remoteUser)) {
			throw new IllegalStateException("Expected Remote user: " + remoteJid + " Got: " + remoteUser);
		}
		
		if (remainingJids.isEmpty()) {
			router.completeOpen(remoteJid, callback);
		} else {
			router.tryOpenChannel(remainingJids, remoteJid, callback);
		}
	}
}
