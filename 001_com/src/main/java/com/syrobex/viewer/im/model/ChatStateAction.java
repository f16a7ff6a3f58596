/*
 * Queued chat-state notification that, when delivered, sends the stored state on the channel it is
 * handed.
 */
package com.syrobex.viewer.im.model;

import com.syrobex.viewer.im.xmpp.ChatChannel;

import org.jivesoftware.smackx.ChatState;

class ChatStateAction implements ChatAction {

	final ChatState state;
	final ChatBuffer owner;

	ChatStateAction(ChatBuffer channel, ChatState state) {
		this.owner = channel;
		this.state = state;
	}
	
	@Override
	public void deliverTo(ChatChannel channel) {
		channel.sendChatState(state);
	}
}
