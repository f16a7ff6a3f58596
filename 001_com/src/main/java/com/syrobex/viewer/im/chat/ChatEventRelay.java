package com.syrobex.viewer.im.chat;

import com.syrobex.viewer.im.xmpp.ChatEventListener;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.ChatState;

/**
 * Forwards chat session callbacks to the owning panel without filtering them.
 */
class ChatEventRelay implements ChatEventListener {

	final ChatPanel owner;

	ChatEventRelay(ChatPanel owner) {
		this.owner = owner;
	}

	@Override
	public void onMessage(Message message) {
		owner.onMessage(message);
	}

	@Override
	public void onChatState(ChatState chatState) {
		owner.onChatStateUpdate(chatState);
	}

	@Override
	public void onError(int errorCode, String remoteParticipantId) {
		owner.handleChatError(errorCode, remoteParticipantId);
	}

	@Override
	public void onSentMessage(Message message) {
		owner.onSentMessage(message);
	}

}
