/*
 * Forwards each XMPP chat callback straight to one ChatPanel method, with no filtering or thread
 * switching; sent messages go to the panel's handleIncomingMessage.
 */
package com.syrobex.viewer.im.chat;


import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.ChatState;

class ChatEventRelay implements com.syrobex.viewer.im.xmpp.ChatListener {

	final ChatPanel owner;

	ChatEventRelay(ChatPanel owner) {
		this.owner = owner;
	}

	@Override
	public void onMessage(Message message) {
		owner.showReceivedMessage(message);
	}

	@Override
	public void onChatState(ChatState chatState) {
		owner.showRemoteChatState(chatState);
	}

	@Override
	public void onError(int errorCode, String remoteParticipantId) {
		owner.showErrorMessage(errorCode, remoteParticipantId);
	}

	@Override
	public void onSentMessage(Message message) {
		owner.handleIncomingMessage(message);
	}

}
