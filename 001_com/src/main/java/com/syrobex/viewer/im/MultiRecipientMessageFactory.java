/*
 * Holds an order collection until createMessage is called, then passes it, such as the single
 * ChatOrder from ImEventHandler, to OrderMessages.createOrdersMessage.
 */
package com.syrobex.viewer.im;

import MelvaVo.OrderMessages;

import com.syrobex.viewer.im.model.MessageSupplier;

import java.util.Collection;

import org.jivesoftware.smack.packet.Message;

class MultiRecipientMessageFactory implements MessageSupplier {
	final Collection recipients;

	final ImController controller;

	MultiRecipientMessageFactory(ImController controller2, Collection messages) {
		this.controller = controller2;
		this.recipients = messages;
	}

	@Override
	public Message createMessage() {
		return OrderMessages.createOrdersMessage(recipients);
	}

}
