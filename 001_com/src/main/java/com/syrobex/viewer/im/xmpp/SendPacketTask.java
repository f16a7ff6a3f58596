/*
 * Task that writes a packet directly to the owner's connection; its execute declares no checked
 * exception.
 */
package com.syrobex.viewer.im.xmpp;

import org.jivesoftware.smack.packet.Packet;

class SendPacketTask implements ConnectionTask {

	final ChatConnection owner;
	final Packet packet;

	SendPacketTask(ChatConnection owner, Packet packet) {
		this.owner = owner;
		this.packet = packet;
	}

	@Override
	public void execute() {
		owner.getConnection().sendPacket(packet);
	}

}
