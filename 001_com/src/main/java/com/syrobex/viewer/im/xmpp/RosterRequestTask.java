/*
 * Task that hands the stored address to the owner's chatSessionManager addEntry when executed; any
 * XMPPException propagates to the caller.
 */
package com.syrobex.viewer.im.xmpp;

import org.jivesoftware.smack.XMPPException;

/**
 * Wraps a roster request to be executed later.
 *
 */
class RosterRequestTask implements ConnectionTask {

	final ChatConnection owner;
	final String address;

	RosterRequestTask(ChatConnection owner, String address) {
		this.owner = owner;
		this.address = address;
	}

	@Override
	public void execute() throws XMPPException {
		owner.chatSessionManager.addEntry(address);
	}

}
