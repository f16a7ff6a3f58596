/*
 * Per-channel listener that relays incoming messages, chat-state changes and errors from one chat
 * channel into the buffer shared by all channels of the same remote user, which passes them on to
 * its own listeners.
 */
package com.syrobex.viewer.im.model;

import com.syrobex.viewer.im.xmpp.ChatListenerAdapter;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.ChatState;

class ChannelEventForwarder extends ChatListenerAdapter {
	private final ChatBuffer buffer;
	
	public ChannelEventForwarder(ChatBuffer buffer) {
		this.buffer = buffer;
	}
	
	@Override
	public void onMessage(Message message) {
		buffer.notifyMessageReceived(message);
	}

	@Override
	public void onChatState(ChatState state) {
		buffer.notifyChatState(state);
	}
	
	@Override
	public void onError(int code, String message) {
		buffer.notifyError(code, message);
	}
}
