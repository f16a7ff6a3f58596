package com.syrobex.viewer.im.xmpp;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.ChatState;
import org.jivesoftware.smackx.ChatStateListener;

/**
 * Receives the chat states the connection's ChatStateManager reads from incoming messages and
 * passes them to the session; the messages themselves are left to IncomingMessageListener.
 */
class AuxiliaryMessageListener implements ChatStateListener {

	final ChatSessionImpl session;

	AuxiliaryMessageListener(ChatSessionImpl session) {
		this.session = session;
	}

	@Override
	public void stateChanged(Chat chat, ChatState state) {
		session.dispatchChatState(state);
	}

	@Override
	public void processMessage(Chat chat, Message message) {
	}
}
