/*
 * Delivers one incoming message to each listener the session has when the task runs on the event
 * thread.
 */
package com.syrobex.viewer.im.xmpp;

import org.jivesoftware.smack.packet.Message;

class MessageDispatchTask implements Runnable {

	final ChatSessionImpl session;
	final Message message;

	MessageDispatchTask(ChatSessionImpl session, Message message) {
		this.session = session;
		this.message = message;
	}

	@Override
	public void run() {
		for (ChatListener listener : session.getListeners()) {
			listener.onMessage(message);
		}
	}
}
