/*
 * Delivers one chat state to each listener the session has when the task runs, after being queued
 * through invokeLater.
 */
package com.syrobex.viewer.im.xmpp;

import org.jivesoftware.smackx.ChatState;

class ChatStateDispatchTask implements Runnable {

	final ChatSessionImpl session;
	final ChatState state;

	ChatStateDispatchTask(ChatSessionImpl session, ChatState state) {
		this.session = session;
		this.state = state;
	}

	@Override
	public void run() {
		for (ChatListener listener : session.getListeners()) {
			listener.onChatState(state);
		}
	}
}
