/*
 * Task that sends a prepared Message through the Chat given at construction; any XMPPException
 * from sendMessage propagates out of execute.
 */
package com.syrobex.viewer.im.xmpp;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;

class SendMessageTask implements ConnectionTask {

	final ChatConnection owner;
	final Chat chat;
	final Message message;

	SendMessageTask(ChatConnection owner, Chat chat, Message message) {
		this.owner = owner;
		this.chat = chat;
		this.message = message;
	}

	@Override
	public void execute() throws XMPPException {
		chat.sendMessage(message);
	}

}
