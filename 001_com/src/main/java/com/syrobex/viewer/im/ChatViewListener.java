/*
 * Forwards chat window events to ImController. Focus and close events go to its message notifier
 * by address. An added entry sends a newly created chat message to that chat, and a removed entry
 * sends the controller's default message.
 */
package com.syrobex.viewer.im;

import com.syrobex.viewer.im.chat.ChatWindowListener;
import com.syrobex.viewer.im.model.ChatOrder;
import com.syrobex.viewer.im.model.ChatSession;

import java.util.Collections;

class ChatViewListener implements ChatWindowListener {

	final ImController owner;
	
	ChatViewListener(ImController imController) {
		owner = imController;
	}

	@Override
	public void onConversationFocused(String address) {
		owner.messageNotifier.onChatFocused(address);
	}
	
	@Override
	public void onConversationClosed(String address) {
		owner.messageNotifier.onChatClosed(address);
	}

	@Override
	public void onEntryAdded(ChatSession chat) {
		ChatOrder order = owner.createChatMessage();
		// createChatMessage can return null, and then nothing is sent.
		if(order == null) {
			return;
		}
		owner.sendMessages(chat, Collections.singletonList(order));
	}

	@Override
	public void onEntryRemoved(ChatSession chat) {
		chat.sendMessage(owner.createDefaultMessage());
	}
}
