/*
 * Forwards every message the chat reports, error messages included, to the session's message
 * dispatch.
 */
package com.syrobex.viewer.im.xmpp;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.packet.Message;

class IncomingMessageListener implements MessageListener {

	final ChatSessionImpl session;

	IncomingMessageListener(ChatSessionImpl session) {
		this.session = session;
	}

	@Override
	public void processMessage(Chat chat, Message message) {
		session.dispatchMessage(message);
	}
}
