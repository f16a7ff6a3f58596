package com.syrobex.viewer.im.xmpp;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.ChatState;

/**
 * No-op base so subclasses override only the events they need.
 */
public class ChatListenerAdapter implements ChatListener {

	@Override
	public void onMessage(Message message) {
		// Default implementation does nothing
	}

	@Override
	public void onError(int code, String message) {
		// Default implementation does nothing
	}

	@Override
	public void onChatState(ChatState chatState) {
		// Default implementation does nothing
	}

	@Override
	public void onSentMessage(Message message) {
		// Default implementation does nothing
	}
}
