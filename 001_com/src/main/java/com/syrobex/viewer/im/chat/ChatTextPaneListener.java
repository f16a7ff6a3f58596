/*
 * Bridges ChatHistory events to a ChatTextPane, rendering each new item and each chat-state change
 * through the pane's ChatMessageHandler into that pane.
 */
package com.syrobex.viewer.im.chat;

import org.jivesoftware.smackx.ChatState;

class ChatTextPaneListener implements ChatListener {

	final ChatTextPane pane;

	ChatTextPaneListener(ChatTextPane pane) {
		this.pane = pane;
	}

	@Override
	public void onItemAdded(ChatMessageListItem item) {
		pane.renderer.handleMessage(item, pane);
	}

	@Override
	public void onChatStateChanged(ChatState state, ChatTitleSource participant) {
		pane.renderer.handleChatState(state, participant, pane);
	}

}
