/*
 * Task that logs the owner off: it detaches the chat listener, disconnects, unregisters the
 * connection listener and logs, then clears the authenticated flag.
 */
package com.syrobex.viewer.im.xmpp;

import org.jivesoftware.smack.XMPPException;

class LogoffTask implements ConnectionTask {

	final ChatConnection owner;
	final boolean force;

	LogoffTask(ChatConnection owner, boolean force) {
		this.owner = owner;
		this.force = force;
	}

	@Override
	public void execute() throws XMPPException {
		try {
			// Runs when forced even if the owner does not report being logged in.
			if (force || owner.isLoggedIn()) {
	            if(owner.getConnection().isConnected())
	            	owner.getConnection().getChatManager().removeChatListener(owner.chatListener);
	            owner.getConnection().disconnect();
	            owner.getConnection().removeConnectionListener(owner.connectionListener);
	            Viewer.Util.Log.trace("[" + owner.localParticipant + "] logged off from chat server.");
			}
		} finally {
			// Reset in finally, so the flag is cleared even when a step above throws.
			owner.authenticated = false;
		}
	}

}
