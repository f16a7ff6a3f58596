/*
 * Listener placed on one channel at a time that reports messages sent through it to the user's
 * buffer and its listeners.
 */
package com.syrobex.viewer.im.model;

import com.syrobex.viewer.im.xmpp.ChatListenerAdapter;

import org.jivesoftware.smack.packet.Message;

class SentMessageForwarder extends ChatListenerAdapter {
	private final ChatBuffer buffer;

	public SentMessageForwarder(ChatBuffer buffer) {
		this.buffer = buffer;
	}

	@Override
	public void onSentMessage(Message message) {
		buffer.notifyMessageSent(message);
	}
}
