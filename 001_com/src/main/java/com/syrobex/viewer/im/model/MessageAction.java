/*
 * Queued message send whose supplier builds the message only at delivery time.
 */
package com.syrobex.viewer.im.model;

import com.syrobex.viewer.im.xmpp.ChatChannel;

import org.jivesoftware.smack.packet.Message;

class MessageAction implements ChatAction {
	final MessageSupplier envelope;
	final ChatBuffer owner;

	MessageAction(ChatBuffer channel, MessageSupplier envelope) {
		this.owner = channel;
		this.envelope = envelope;
	}

	@Override
	public void deliverTo(ChatChannel channel) {
		// createMessage runs once per destination channel, so two destinations produce two
		// separate messages.
		Message message = envelope.createMessage();
		ChatBuffer.logSend(channel, message.getBody());
		channel.sendMessage(message);
	}


}
