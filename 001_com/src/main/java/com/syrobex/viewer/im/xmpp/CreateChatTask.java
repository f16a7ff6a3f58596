/*
 * Task that logs the target address at trace level and then opens a chat with it through the
 * connection's chat manager; the created Chat is not kept.
 */
package com.syrobex.viewer.im.xmpp;

import com.syrobex.viewer.im.model.Jid;

import org.jivesoftware.smack.XMPPException;

class CreateChatTask implements ConnectionTask {

	final ChatConnection owner;
	final Jid address;

	CreateChatTask(ChatConnection owner, Jid address) {
		this.owner = owner;
		this.address = address;
	}

	@Override
	public void execute() throws XMPPException {
		Viewer.Util.Log.trace("Initiating chat with " + address.getAddress());
		// No message listener is attached to the created chat.
		owner.getConnection().getChatManager().createChat(address.getAddress(), null);
	}

}
