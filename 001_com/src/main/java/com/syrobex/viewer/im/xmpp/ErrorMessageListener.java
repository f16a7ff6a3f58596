/*
 * Chat listener that ignores all but error-type messages and passes their error code and text to
 * the session for delivery on the event thread.
 */
package com.syrobex.viewer.im.xmpp;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.packet.Message;

class ErrorMessageListener implements MessageListener {

	final ChatSessionImpl session;

	ErrorMessageListener(ChatSessionImpl session) {
		this.session = session;
	}

	@Override
	public void processMessage(Chat chat, Message message) {
		if (message.getType() != Message.Type.error) {
			return;
		}
		session.dispatchError(message.getError().getCode(), message.getError().getMessage());
	}
}
