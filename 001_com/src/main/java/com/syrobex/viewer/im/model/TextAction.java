/*
 * Queued plain-text send that logs the text with channel and thread, then sends it as text on the
 * channel it is handed.
 */
package com.syrobex.viewer.im.model;

import com.syrobex.viewer.im.xmpp.ChatChannel;

class TextAction implements ChatAction {
	
	final String text;
	final ChatBuffer owner;
	
	TextAction(ChatBuffer channel, String text) {
		this.owner = channel;
		this.text = text;
	}

	@Override
	public void deliverTo(ChatChannel channel) {
		ChatBuffer.logSend(channel, text);
		channel.sendText(text);
	}
}
