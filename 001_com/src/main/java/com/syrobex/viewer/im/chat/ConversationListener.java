/*
 * Callbacks fired when a chat session is added or removed.
 */
package com.syrobex.viewer.im.chat;

import com.syrobex.viewer.im.model.ChatSession;

public interface ConversationListener {

	void onConversationRemoved(ChatSession conversation);
	void onConversationAdded(ChatSession conversation);
}
