/*
 * Task that applies the chat state captured at construction to one Chat through the owner's chat
 * state manager when executed.
 */
package com.syrobex.viewer.im.xmpp;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.ChatState;

class SetChatStateTask implements ConnectionTask {

	final ChatConnection owner;
	final ChatState state;
	final Chat chat;

	SetChatStateTask(ChatConnection owner, ChatState currentState, Chat chat) {
		this.owner = owner;
		this.state = currentState;
		this.chat = chat;
	}

	@Override
	public void execute() throws XMPPException {
		owner.getChatStateManager().setCurrentState(state, chat);
	}

}
