/*
 * Logs each packet it sees as XML, with its extension list and direction label, and also echoes
 * packets that carry an error to the debug manager's error output.
 */
package com.syrobex.viewer.im.xmpp;

import com.syrobex.lib.logging.DebugManager;

import java.util.ArrayList;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;

class LoggingPacketListener implements PacketListener {

	final ChatPacketDebugger debugger;
	final String connectionId;
	final String direction;

	LoggingPacketListener(ChatPacketDebugger debugger, String connectionId, String direction) {
		this.debugger = debugger;
		this.connectionId = connectionId;
		this.direction = direction;
	}

	@Override
	public void processPacket(Packet packet) {
		ChatPacketDebugger.log(connectionId, "Packet " + direction + ": " + packet.toXML()
				+ " with extensions: " + new ArrayList<PacketExtension>(packet.getExtensions()));
		// Error packets are printed twice: once in the normal log line above and once as an error.
		if (packet.getError() != null) {
			DebugManager.getDefault().printError("(ChatPacketDebugger): " + packet.toXML());
		}
	}
}
