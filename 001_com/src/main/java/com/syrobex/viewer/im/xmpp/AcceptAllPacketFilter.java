/*
 * A packet filter that lets every packet through, handed out by the debugger when it attaches its
 * logging listeners.
 */
package com.syrobex.viewer.im.xmpp;

import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Packet;

class AcceptAllPacketFilter implements PacketFilter {

	final ChatPacketDebugger debugger;

	AcceptAllPacketFilter(ChatPacketDebugger debugger) {
		this.debugger = debugger;
	}

	@Override
	public boolean accept(Packet packet) {
		return true;
	}
}
