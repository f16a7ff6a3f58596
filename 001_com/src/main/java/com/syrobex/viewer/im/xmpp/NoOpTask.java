/*
 * Task whose execute does nothing; it stores the owner but never reads it.
 */
package com.syrobex.viewer.im.xmpp;

import org.jivesoftware.smack.XMPPException;

class NoOpTask implements ConnectionTask {

	final ChatConnection owner;

	NoOpTask(ChatConnection owner){
		this.owner = owner;
	}

	@Override
	public void execute() throws XMPPException {
		// Intentionally does nothing.
	}

}
