/*
 * Hands each packet to the session as a sent message; the session's filter admits only Message
 * packets, so the cast holds.
 */
package com.syrobex.viewer.im.xmpp;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;

class PacketForwarder implements PacketListener {

	final ChatSessionImpl session;

	PacketForwarder(ChatSessionImpl session) {
		this.session = session;
	}

	@Override
	public void processPacket(Packet packet) {
		session.dispatchSentMessage((Message) packet);
	}
}
