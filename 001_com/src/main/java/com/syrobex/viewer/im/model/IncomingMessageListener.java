/*
 * Listens for incoming messages and, for any whose body holds non-blank text, asks the router to
 * notify its listeners with the sender's bare address.
 */
package com.syrobex.viewer.im.model;

import com.syrobex.viewer.im.xmpp.ChatListenerAdapter;

import org.jivesoftware.smack.packet.Message;

class IncomingMessageListener extends ChatListenerAdapter {
	final RosterChatRouter router;
	
	IncomingMessageListener(RosterChatRouter router) {
		this.router = router;
	}
	
	@Override
	public void onMessage(Message message) {
		if (message.getBody() != null && !message.getBody().trim().isEmpty()) {
			router.notifyAvailable(new Jid(message.getFrom()));
		}
	}
}
