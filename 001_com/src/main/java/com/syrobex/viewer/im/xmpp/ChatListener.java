/*
 * Callbacks a chat conversation reports: incoming messages, messages it sent, remote chat states,
 * and error codes with their text.
 */
package com.syrobex.viewer.im.xmpp;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.ChatState;

public interface ChatListener {
	void onMessage(Message message);

	void onSentMessage(Message message);

	void onChatState(ChatState chatState);

	void onError(int code, String message);
}
