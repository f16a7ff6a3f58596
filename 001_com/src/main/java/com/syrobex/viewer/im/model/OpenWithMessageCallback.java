/*
 * Ready callback that sends a supplied message on the user's session, then reports the address to
 * the router's listeners as a closed chat.
 */
package com.syrobex.viewer.im.model;

class OpenWithMessageCallback implements ReadyCallback {
	final MessageSupplier message;
	final RosterChatRouter router;
	
	OpenWithMessageCallback(RosterChatRouter router, MessageSupplier message) {
		this.router = router;
		this.message = message;
	}
	
	@Override
	public void onChannelReady(String jid, ChatSession channel) {
		// Send the message before notifying the listeners
		channel.sendMessage(message);
		router.notifyChannelClosed(jid);		
	}
}
