/*
 * The contract for one conversation with a remote roster user: listeners subscribe to its events,
 * callers send plain text, prepared messages or chat states, and close ends it.
 */
package com.syrobex.viewer.im.xmpp;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.ChatState;

import com.syrobex.viewer.im.model.RosterUser;

public interface ChatChannel {
	void addListener(ChatListener listener);

	void removeListener(ChatListener listener);

	RosterUser getRemoteUser();

	void sendMessage(Message message);

	void sendChatState(ChatState newState);

	void sendText(String message);

	void close();

	String getThreadId();
}
