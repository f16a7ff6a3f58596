/*
 * Callback contract through which ChatHistory reports new items and remote chat-state changes.
 */
package com.syrobex.viewer.im.chat;

import org.jivesoftware.smackx.ChatState;

public interface ChatListener {

	void onItemAdded(ChatMessageListItem item);

	void onChatStateChanged(ChatState state, ChatTitleSource participant);
}
