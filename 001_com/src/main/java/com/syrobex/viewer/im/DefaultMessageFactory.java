/*
 * Supplies messages built by PhoneRequestExtension.createPhoneRequestMessage;
 * ImController.createDefaultMessage hands one to the router with each roster presence change.
 */
package com.syrobex.viewer.im;

import MelvaVo.PhoneRequestExtension;

import com.syrobex.viewer.im.model.MessageSupplier;

import org.jivesoftware.smack.packet.Message;

class DefaultMessageFactory implements MessageSupplier {

	final ImController controller;

	DefaultMessageFactory(ImController controller2) {
		this.controller = controller2;
	}

	@Override
	public Message createMessage() {
		return PhoneRequestExtension.createPhoneRequestMessage();
	}

}
